/*
 * An EndpointNotFoundException subtype that callers can catch separately. Each of its six
 * constructors passes its arguments unchanged to the matching parent constructor, and three of
 * them also attach an EndpointComputation describing the selection.
 */
package com.galvofen.wsf.engine.mediation.impl;

import com.galvofen.wsf.engine.mediation.EndpointComputation;
import com.galvofen.wsf.engine.mediation.EndpointNotFoundException;

public class PolicyNotSatisfiedException extends EndpointNotFoundException {
	/**
	 * A fixed id keeps serialized instances readable after recompiling, as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 768701068574646469L;
	public PolicyNotSatisfiedException(String message) {
		super(message);
	}
	public PolicyNotSatisfiedException(String message, Throwable cause) {
		super(message, cause);
	}
	public PolicyNotSatisfiedException(Throwable cause) {
		super(cause);
	}
	public PolicyNotSatisfiedException(String message, EndpointComputation ec) {
		super(message, ec);
	}
	public PolicyNotSatisfiedException(String message, Throwable cause, EndpointComputation ec) {
		super(message, cause, ec);
	}
	public PolicyNotSatisfiedException(Throwable cause, EndpointComputation ec) {
		super(cause, ec);
	}
}
