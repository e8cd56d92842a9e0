package com.galvofen.wsf.engine.policy.impl;

import com.galvofen.wsf.engine.context.Context;
import com.galvofen.wsf.engine.policy.PolicyComputation;

import java.util.Collection;

/**
 * No-op collector used to bypass statistics collection.
 */
public class NullPolicyBuilderProbe extends PolicyBuilderProbe {

    public void reportStartedBuildingPolicy() {
        // nothing to see here 
    }

    public void reportFinishedBuildingPolicy() {
        // nothing to see here
    }

    public void reportFilteredPolicies(final Collection policies) {
        // nothing to see here
    }

    public void reportPolicyContext(final Context context) {
        // nothing to see here
    }
    
    /**
     * Returns null rather than an empty computation, so callers must check for it.
     */
    public PolicyComputation toComputation() {
        return null;
    }

	/**
	 * Nothing is collected, so there is nothing to clear.
	 */
	@Override
	public void reset() {
		
	}
}
