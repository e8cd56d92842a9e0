/*
 * Reports every verdict of the inherited endpoint availability check to a selection probe. A null
 * reason is reported as approved, three known reason strings each get their own probe call, and
 * any other string goes to the probe as an unknown reason. The reason is returned unchanged, so
 * selection itself behaves as in the parent strategy.
 */
package com.ibm.ws.fabric.da.impl;

import com.ibm.ws.fabric.da.report.SelectEndpointProbe;
import com.galvofen.wsf.engine.context.Context;
import com.galvofen.wsf.engine.mediation.Endpoint;
import com.galvofen.wsf.engine.mediation.SelectionStrategy;
import com.galvofen.wsf.engine.mediation.impl.HooAndStatusStrategy;

class ReportingHooAndStatusStrategy extends HooAndStatusStrategy implements SelectionStrategy {
	
	private final SelectEndpointProbe _probe;
	
	/**
	 * Both constructors pass their first argument straight to the parent; only the probe is added.
	 */
	ReportingHooAndStatusStrategy(Context eContext, SelectEndpointProbe probe) {
		
		super(eContext);
		_probe = probe;
	}
	
	ReportingHooAndStatusStrategy(long momentOfSelection, SelectEndpointProbe probe) {
		
		super(momentOfSelection);
		_probe = probe;
	}
	
	@Override
	public String whyUnavailable(Endpoint endpoint) {
		
		String reason = super.whyUnavailable(endpoint);
		
		if (reason == null) {
			_probe.reportEndpointApproved(endpoint);
			return null;
		} 
		
		if (reason.equals("EXPLICITLY_INACTIVE")) {
			
			_probe.reportEndpointInactive(endpoint);
		} else if (reason.equals("DEPRECATED")) {
			
			_probe.reportEndpointDeprecated(endpoint);
		} else if (reason.equals("HOO_UNAVAILABLE")) {
			
			_probe.reportEndpointUnavailable(endpoint);
		} else {
			
			_probe.reportUnknownReason(endpoint, reason);
		}
		
		return reason;
	}
		
	public SelectEndpointProbe getProbe() {
		return _probe;
	}
}
