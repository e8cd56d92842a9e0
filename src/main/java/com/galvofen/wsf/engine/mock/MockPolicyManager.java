/*
 * Builds a Policy for a context, attaching a new PolicyComputation only when the context's debug
 * boolean property is true. customizePolicy returns null for every rule.
 */
package com.galvofen.wsf.engine.mock;

import com.galvofen.wsf.engine.context.Context;
import com.galvofen.wsf.engine.context.InvalidContextException;
import com.galvofen.wsf.engine.policy.Policy;
import com.galvofen.wsf.engine.policy.PolicyComputation;
import com.galvofen.wsf.engine.policy.PolicyException;
import com.galvofen.wsf.engine.policy.PolicyManager;
import com.galvofen.wsf.engine.policy.PolicyRule;

public class MockPolicyManager implements PolicyManager {

    public Policy buildPolicy(Context context) throws PolicyException, InvalidContextException {
        Policy p = new Policy(context);
        // The debug flag is the only part of the context read directly here.
        if (context.getBooleanProperty("http://www.webifysolutions.com/context/debug")) {
            p.setComputation(new PolicyComputation());
        }
        return p;
    }

    public Policy customizePolicy(PolicyRule policyRule) throws PolicyException {
        return null;
    }
}
