/*
 * Records the outcome of an endpoint selection in a parent trace report. reportResults reads the
 * selected endpoint from the bridge, builds a summary marked as success or failure, adds it to the
 * report, and keeps it for getSelectionSummary, which returns null until reportResults has run.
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

    final private ETReport _parent;
    private ETSelectionSummary _selectionSummary = null;
    
    public ReportingResultsProbe(ETReport parent) {
        _parent = parent;
    }
    
    @Override
    public void reportResults(ComputationBridge cb) {
        // A null selected endpoint is the only failure signal; the failure report only supplies
        // the message text.
        boolean failure = cb.asSelectionProgress().getSelectedEndpoint() == null;
        ETEndpoint etEndpoint = null;
        KeyedMessage message = null;
        if (failure) {
            final FailureReport failureReport = cb.asSelectionProgress().getFailureReport();
            String endUserMessage;
            if (failureReport != null) {
                endUserMessage = failureReport.getEndUserMessage();
            }
            else {
                // With no failure report, a localized generic reason fills the message argument.
                endUserMessage = DaImplGlobalization.getString("ET_UNKNOWN_REASON");
            }
            message = new KeyedMessage("ET_OPERATION_FAILED", new Object[] { endUserMessage });
            _parent.setFailureMessage(message);
        }
        else {
            etEndpoint = new ETEndpoint(cb.asSelectionProgress().getSelectedEndpoint());
        }
        
        // On failure the endpoint stays null; on success the message stays null.
        _selectionSummary = new ETSelectionSummary(!failure, etEndpoint, message);
        _parent.addSummary(_selectionSummary);
        _parent.setFailure(failure);
    }

    public ETSelectionSummary getSelectionSummary() {
        return _selectionSummary;
    }
}
