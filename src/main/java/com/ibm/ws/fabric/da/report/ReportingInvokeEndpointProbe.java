/*
 * Records the endpoint-invocation step into an ETInvokeEndpoint action of the shared ETReport by
 * storing the InvocationSummary it receives, after calling createLazily.
 */
package com.ibm.ws.fabric.da.report;

import com.ibm.websphere.fabric.da.InvocationSummary;
import com.ibm.ws.fabric.da.sca.trace.ETInvokeEndpoint;
import com.ibm.ws.fabric.types.trace.ETReport;

/**
 * Reporting implementation of the invokeEndpoint probe.
 */
public class ReportingInvokeEndpointProbe extends ReportingBase<ETInvokeEndpoint> implements
		InvokeEndpointProbe {

	public ReportingInvokeEndpointProbe(ETReport parent) {
		super(parent);
	}

	/**
	 * {@inheritDoc}
	 */
	public void reportInvocationSummary(InvocationSummary summary) {
		createLazily();
		getOperation().setInvocationSummary(summary);
	}

	@Override
	protected ETInvokeEndpoint create() {
		return new ETInvokeEndpoint();
	}
}
