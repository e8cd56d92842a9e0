package com.ibm.ws.fabric.da.sca.assembler;

import com.ibm.ws.fabric.da.api.FailureReport;

/**
 * An expected failure of an assembly (no endpoint, a rejected request, a context that could not be
 * saved), carrying the report the caller is answered with.
 */
public class FailureDuringAssembly extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final FailureReport _report;

    /**
     * @param message both the administrator's and the end user's message
     */
    public FailureDuringAssembly(String message) {
        super(message);
        _report = new FailureReport();
        _report.setAdminMessage(message);
        _report.setEndUserMessage(message);
    }

    public FailureDuringAssembly(FailureReport report) {
        super(report.getAdminMessage());
        _report = report;
    }

    public FailureReport getFailureReport() {
        return _report;
    }
}
