/*
 * A probe that ignores every report and returns null from toComputation, so selection code can
 * call it like any probe without building a record.
 */
package com.galvofen.wsf.engine.mediation.impl;

import com.galvofen.wsf.engine.mediation.EndpointComputation;
import com.galvofen.wsf.engine.mediation.EndpointScore;
import com.galvofen.wsf.engine.policy.Policy;
import com.galvofen.wsf.engine.policy.PolicyComputation;

import java.util.Collection;

public class NullEndpointSelectionProbe extends EndpointSelectionProbe {
	public void reportStartedSelectingEndpoint() {
	}

	public void reportFinishedSelectingEndpoint() {
	}

	public void reportSelectedEndpoint(EndpointScore score) {
	}

	public void reportCandidateEndpoints(Collection candidates) {
	}

	public void reportMatchingEndpoints(Collection matches) {
	}

	public void reportPolicy(Policy policy) {
	}

	public void reportPolicy(PolicyComputation policyComputation) {
	}

	/**
	 * Callers that attach this result, for example to an exception, must accept a null
	 * computation.
	 */
	public EndpointComputation toComputation() {
		return null;
	}
}
