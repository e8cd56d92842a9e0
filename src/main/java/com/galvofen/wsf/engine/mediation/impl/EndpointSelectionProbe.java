/*
 * Records one endpoint selection into an EndpointComputation: the candidate endpoint ids, the
 * scored matches, the chosen score, the policy computation and the elapsed selection time. Callers
 * report events as selection goes on, then call toComputation to read the record, and call reset
 * before the probe is reused for another selection. Start and finish are wall-clock milliseconds,
 * and the elapsed time is written only when both were reported in order.
 */
package com.galvofen.wsf.engine.mediation.impl;

import com.galvofen.wsf.engine.mediation.EndpointComputation;
import com.galvofen.wsf.engine.mediation.EndpointScore;
import com.galvofen.wsf.engine.mediation.EndpointSelectionListener;
import com.galvofen.wsf.engine.policy.Policy;
import com.galvofen.wsf.engine.policy.PolicyComputation;
import com.galvofen.wsf.model.service.IEndpoint;

import java.util.Collection;
import java.util.Iterator;

public class EndpointSelectionProbe implements EndpointSelectionListener {
	/**
	 * Zero means "not reported yet", and toComputation relies on that to skip the selection time.
	 */
	private long _selectionStartTime = 0;
	private long _selectionEndTime = 0;
	private EndpointComputation _endpointComputation = new EndpointComputation();

	public void reportStartedSelectingEndpoint() {
		_selectionStartTime = System.currentTimeMillis();
	}

	public void reportFinishedSelectingEndpoint() {
		_selectionEndTime = System.currentTimeMillis();
	}

	public void reportSelectedEndpoint(EndpointScore score) {
		_endpointComputation.setSelectedScore(score);
	}

	/**
	 * Each element must be an IEndpoint, or the cast throws ClassCastException; only its id is
	 * kept.
	 */
	public void reportCandidateEndpoints(Collection candidates) {
		Iterator iter = candidates.iterator();
		while (iter.hasNext()) {
			IEndpoint ep = (IEndpoint)iter.next();
			_endpointComputation.addCandidateEndpoint(ep.getId());
		}
	}

	/**
	 * Each element must be a MatchResult, and its target id, score and cost are copied into a new
	 * EndpointScore; for example, a match on "ep1" with score 0.75 and cost 2.0 becomes
	 * EndpointScore("ep1", 0.75, 2.0).
	 */
	public void reportMatchingEndpoints(Collection matches) {
		Iterator iter = matches.iterator();
		while (iter.hasNext()) {
			MatchResult r = (MatchResult)iter.next();
			EndpointScore s = new EndpointScore(r.getTarget().getId(), r.getScore(), r.getCost());
			_endpointComputation.addMatchingEndpoint(s);
		}
	}

	public void reportPolicy(Policy policy) {
		_endpointComputation.setPolicyComputation(policy.getComputation());
	}

	public void reportPolicy(PolicyComputation policyComputation) {
		_endpointComputation.setPolicyComputation(policyComputation);
	}

	public EndpointComputation toComputation() {
		// Example: a start of 1000 and an end of 1250 store 250 ms; if finish was never reported
		// (end 0) or the clock went backwards, no time is set.
		if (_selectionStartTime > 0 && _selectionEndTime > 0 && (_selectionStartTime <= _selectionEndTime)) {
			_endpointComputation.setSelectionTime(_selectionEndTime - _selectionStartTime);
		}

		return _endpointComputation;
	}

	/**
	 * A new computation replaces the old one, so a computation handed out earlier by toComputation
	 * is not changed by later reports.
	 */
	public void reset() {
		_endpointComputation = new EndpointComputation();
		_selectionStartTime = 0;
		_selectionEndTime = 0;
	}
}
