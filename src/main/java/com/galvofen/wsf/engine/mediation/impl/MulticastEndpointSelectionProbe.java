/*
 * Forwards each report first to a wrapped probe and then to a set of listeners, which are joined
 * into one EndpointSelectionListener by a method multicaster. toComputation and reset go only to
 * the wrapped probe, so the computation comes from it alone. The inherited probe state of this
 * object is never written.
 */
package com.galvofen.wsf.engine.mediation.impl;

import com.galvofen.wsf.engine.mediation.EndpointComputation;
import com.galvofen.wsf.engine.mediation.EndpointScore;
import com.galvofen.wsf.engine.mediation.EndpointSelectionListener;
import com.galvofen.wsf.engine.policy.Policy;
import com.galvofen.wsf.engine.policy.PolicyComputation;
import com.galvofen.wsf.support.multicaster.Multicasters;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

class MulticastEndpointSelectionProbe extends EndpointSelectionProbe {
	private EndpointSelectionProbe _target;
	private EndpointSelectionListener _listener;

	public MulticastEndpointSelectionProbe(EndpointSelectionProbe target, Collection listeners) {
		_target = target;
		// The multicaster is built once here from the listeners, which are converted to a List
		// first.
		_listener = (EndpointSelectionListener)Multicasters.createMethodMulticaster(EndpointSelectionListener.class, asList(listeners));
	}

	public void reportStartedSelectingEndpoint() {
		// The wrapped probe is updated before the listeners; if it throws, the listeners are not
		// notified. Every other report method keeps this order.
		_target.reportStartedSelectingEndpoint();
		_listener.reportStartedSelectingEndpoint();
	}

	public void reportFinishedSelectingEndpoint() {
		_target.reportFinishedSelectingEndpoint();
		_listener.reportFinishedSelectingEndpoint();
	}

	public void reportSelectedEndpoint(EndpointScore score) {
		_target.reportSelectedEndpoint(score);
		_listener.reportSelectedEndpoint(score);
	}

	public void reportCandidateEndpoints(Collection candidates) {
		_target.reportCandidateEndpoints(candidates);
		_listener.reportCandidateEndpoints(candidates);
	}

	public void reportMatchingEndpoints(Collection matches) {
		_target.reportMatchingEndpoints(matches);
		_listener.reportMatchingEndpoints(matches);
	}

	public void reportPolicy(Policy policy) {
		_target.reportPolicy(policy);
		_listener.reportPolicy(policy);
	}

	public void reportPolicy(PolicyComputation policyComputation) {
		_target.reportPolicy(policyComputation);
		_listener.reportPolicy(policyComputation);
	}

	public EndpointComputation toComputation() {
		return _target.toComputation();
	}

	public void reset() {
		// Only the wrapped probe is reset; the listeners receive no reset call.
		_target.reset();
	}
	
	/**
	 * An existing List is passed on as it is, and any other collection is copied in its iteration
	 * order.
	 */
	private static List asList(Collection collection) {
		return (collection instanceof List) ? (List)collection : new ArrayList(collection);
	}
}
