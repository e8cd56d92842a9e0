/*
 * Composes the policies that apply by sorting them by descending priority, then id, and walking
 * each policy's assertions in id order. Types outside the cloud are skipped, and so is a type
 * already claimed by a higher-priority policy. Assertions of one type at the same priority are
 * checked pairwise for conflict before they are wrapped with their typed properties.
 */
package com.ibm.ws.fabric.policy.compose;

import com.ibm.websphere.fabric.policy.ComputePolicyJob;
import com.ibm.websphere.fabric.policy.PolicyComposer;
import com.ibm.websphere.fabric.policy.PolicyException;
import com.ibm.websphere.fabric.types.CompositePolicy;
import com.ibm.ws.fabric.policy.host.PolicyQuerySupport;
import com.ibm.ws.fabric.policy.host.PolicyQuerySupport.PolicyCloud;
import com.galvofen.wsf.model.assertion.IPolicyAssertion;
import com.galvofen.wsf.model.policy.IPolicy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Composes the policies of a cloud that apply at a moment to some coordinates. For each assertion
 * type, the assertions of the policies of the highest priority that assert the type are kept;
 * two of them that give a single-valued property different values conflict.
 */
public class PolicyComposerImpl implements PolicyComposer {

    /** Higher priority first; by id within a priority, so that the order is stable. */
    private static final Comparator<IPolicy> BY_PRIORITY = new Comparator<IPolicy>() {
        public int compare(IPolicy a, IPolicy b) {
            // Subtracting b from a puts the higher priority first: with a at 5 and b at 3, the
            // result is -2, so a sorts ahead.
            int p = b.getPriority() - a.getPriority();
            return 0 != p ? p : a.getId().compareTo(b.getId());
        }
    };

    private static final Comparator<IPolicyAssertion> BY_ID = new Comparator<IPolicyAssertion>() {
        public int compare(IPolicyAssertion a, IPolicyAssertion b) {
            return a.getId().compareTo(b.getId());
        }
    };

    private final PolicyQuerySupport _support;
    private final PolicyCloud _cloud;

    public PolicyComposerImpl(PolicyQuerySupport support, PolicyCloud cloud) {
        _support = support;
        _cloud = cloud;
    }

    public CompositePolicy computePolicy(ComputePolicyJob job) throws PolicyException {
        // findPolicies builds a new list, so sorting it in place leaves the host's collection
        // untouched.
        List<IPolicy> policies = _support.findPolicies(job.getPolicyCoordinates(), job.getPolicyMoment());
        Collections.sort(policies, BY_PRIORITY);

        Map<String, Integer> priorityOfType = new HashMap<String, Integer>();
        Map<String, List<IPolicyAssertion>> keptOfType = new HashMap<String, List<IPolicyAssertion>>();
        List<ComposedAssertion> composed = new ArrayList<ComposedAssertion>();
        for (IPolicy policy : policies) {
            // Copied so that sorting by id does not reorder the policy's own assertion list.
            List<IPolicyAssertion> assertions = new ArrayList<IPolicyAssertion>(policy.getPolicyAssertion());
            Collections.sort(assertions, BY_ID);
            for (IPolicyAssertion assertion : assertions) {
                String type = assertion.getDeclaredType().toString();
                if (!_support.isInCloud(type, _cloud)) {
                    continue;
                }
                Integer priority = priorityOfType.get(type);
                // Policies arrive in priority order, so the first to assert a type fixes its
                // priority. For type T asserted at priorities 5, 5 and 3, both priority-5
                // assertions are kept and the priority-3 one is skipped.
                if (null != priority && priority.intValue() > policy.getPriority()) {
                    continue; // asserted by a policy of higher priority
                }
                priorityOfType.put(type, Integer.valueOf(policy.getPriority()));
                List<IPolicyAssertion> kept = keptOfType.get(type);
                if (null == kept) {
                    kept = new ArrayList<IPolicyAssertion>();
                    keptOfType.put(type, kept);
                }
                // Each new assertion is compared with every kept assertion of its type, and the
                // first conflict aborts the whole computation with no partial result.
                for (IPolicyAssertion other : kept) {
                    if (_support.conflict(other, assertion)) {
                        throw new AssertionConflictException(other, assertion);
                    }
                }
                kept.add(assertion);
                composed.add(new ComposedAssertion(assertion, _support.instanceProperties(assertion)));
            }
        }
        // All policies that apply are passed, even those that contributed no assertion, so their
        // dates still narrow the period.
        return new ComposedPolicy(policies, composed);
    }
}
