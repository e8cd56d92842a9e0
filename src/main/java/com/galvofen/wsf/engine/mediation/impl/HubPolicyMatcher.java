package com.galvofen.wsf.engine.mediation.impl;

import com.galvofen.wsf.engine.policy.Policy;
import com.galvofen.wsf.model.service.IEndpoint;

/**
 * Abstract base class for matching a policy against a given endpoint.
 */
public abstract class HubPolicyMatcher {
	/**
	 * Package-private, so only classes in this package can subclass.
	 */
	HubPolicyMatcher() { 
		// package-local constructor intentional
	}
	
    /**
     * The policy is matched against an endpoint.  If the policy is unmatchable,
     * a score for the match will be returned.  Generally, this means that the 
     * policy goal cannot be reached.
     *
     * @param policy The policy.  If none is provided, pass in an empty Policy object.
     * @param endpoint The endpoint bindings.  Information regarding the endpoint's
     *                 reliability etc. will be pulled out of this object.
     * @return The score computed by matching the policy and endpoint.
     */
    abstract public MatchResult match(Policy policy, IEndpoint endpoint);
    /**
     * Implementations drop any state cached across match() calls, so later matches see current
     * data.
     */
    abstract public void clearCaches();
}
