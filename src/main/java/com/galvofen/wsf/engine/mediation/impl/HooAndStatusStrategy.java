/*
 * Judges endpoint availability at one fixed moment, in milliseconds since 1970. That moment is
 * taken from a context property or from the clock at construction, so every endpoint checked by
 * one strategy is judged at the same instant.
 */
package com.galvofen.wsf.engine.mediation.impl;

import com.galvofen.wsf.engine.context.Context;
import com.galvofen.wsf.engine.mediation.Endpoint;
import com.galvofen.wsf.engine.mediation.SelectionStrategy;

public class HooAndStatusStrategy implements SelectionStrategy {
    final long _moment;

    public HooAndStatusStrategy(Context context) {
    	this(getMomentOfContext(context));
    }
    
	/** @param momentOfSelection A moment in time, MILLISECONDS since 1970 */
	public HooAndStatusStrategy(long momentOfSelection) {
		_moment = momentOfSelection;
	}
    
    public String whyUnavailable(Endpoint endpoint) {
		// The endpoint must be an EndpointImpl, because the cast fails for any other
		// implementation.
		return ((EndpointImpl)endpoint).whyUnavailableAtMoment(_moment);
	}
    
    public long getTimeOfInvocation() {
    	return _moment;
    }

	private static long getMomentOfContext(Context context) {
		// When the property is absent, the current time is used; otherwise its value is unboxed on
		// return.
		Long asLong = context.getLongProperty("http://www.webifysolutions.com/policy/instant");
		if (null==asLong) {
			return System.currentTimeMillis();
		}
		return asLong;
	}
}
