/*
 * Turns the outcome of endpoint selection into a selection summary on the shared ETReport.
 * reportResults treats a null selected endpoint in the bridge's selection progress as failure and
 * builds a keyed failure message; otherwise it wraps the endpoint in an ETEndpoint. It then adds
 * the summary to the parent report, sets the report's failure flag and keeps the summary for
 * getSelectionSummary.
 */
package com.ibm.ws.fabric.da.report;

import com.ibm.websphere.fabric.types.KeyedMessage;
import com.ibm.ws.fabric.da.api.FailureReport;
import com.ibm.ws.fabric.da.impl.ComputationBridge;
import com.ibm.ws.fabric.da.impl.g11n.DaImplGlobalization;
import com.ibm.ws.fabric.da.sca.trace.ETEndpoint;
import com.ibm.ws.fabric.da.sca.trace.ETSelectionSummary;
import com.ibm.ws.fabric.types.trace.ETReport;

public class ReportingResultsProbe implements ResultsProbe {

	private final ETReport _parent;
	/**
	 * Null until reportResults runs; each later call replaces it and adds another summary to the
	 * parent.
	 */
	private ETSelectionSummary _selectionSummary = null;

	public ReportingResultsProbe(ETReport parent) {
		_parent = parent;
	}

	/**
	 * {@inheritDoc}
	 */
	public void reportResults(ComputationBridge cb) {
		boolean failure = (cb.asSelectionProgress().getSelectedEndpoint() == null);

		ETEndpoint etEndpoint = null;
		KeyedMessage message = null;
		if (failure) {
			FailureReport failureReport = cb.asSelectionProgress().getFailureReport();

			String endUserMessage;
			if (failureReport != null) {
				endUserMessage = failureReport.getEndUserMessage();
			} else {
				// With no failure report, the generic unknown-reason text is used instead.
				endUserMessage = DaImplGlobalization.getString("ET_UNKNOWN_REASON");
			}

			message = new KeyedMessage("ET_OPERATION_FAILED", new Object[]{endUserMessage});
		} else {
			etEndpoint = new ETEndpoint(cb.asSelectionProgress().getSelectedEndpoint());
		}

		_selectionSummary = new ETSelectionSummary(!failure, etEndpoint, message);

		_parent.addSummary(_selectionSummary);
		_parent.setFailure(failure);
	}

	/**
	 * @return the selectionSummary
	 */
	public ETSelectionSummary getSelectionSummary() {
		return _selectionSummary;
	}
}
