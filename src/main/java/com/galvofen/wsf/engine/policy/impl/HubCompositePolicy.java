package com.galvofen.wsf.engine.policy.impl;

import com.ibm.websphere.fabric.types.CompositePolicy;
import com.ibm.ws.fabric.policy.compose.ComposedAssertion;
import com.ibm.ws.fabric.policy.compose.ComposedPolicy;
import com.galvofen.wsf.engine.context.Context;
import com.galvofen.wsf.engine.policy.Policy;

/**
 * Turns the policy the composer composed into the engine's policy for the context.
 */
final class HubCompositePolicy {

    private final ComposedPolicy _composed;
    private final Context _context;
    private final PolicyBuilderProbe _probe;

    /**
     * @param composed a policy the composer of the policy subsystem composed
     */
    HubCompositePolicy(CompositePolicy composed, Context context, PolicyBuilderProbe probe) {
        _composed = (ComposedPolicy) composed;
        _context = context;
        _probe = probe;
    }

    /**
     * @return a policy holding an assertion for each assertion composed, in their order, with the
     *   computation the probe recorded
     */
    Policy asHubPolicy() {
        Policy policy = new Policy(_context);
        for (int i = 0; i < _composed.getAssertionCount(); i++) {
            ComposedAssertion a = _composed.getAssertionAt(i);
            policy.addAssertion(new AssertionImpl(a.getAssertionModel()));
        }
        _probe.reportFilteredPolicies(_composed.getSourcePolicies());
        policy.setComputation(_probe.toComputation());
        return policy;
    }
}
