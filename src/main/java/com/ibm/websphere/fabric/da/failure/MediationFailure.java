package com.ibm.websphere.fabric.da.failure;

import com.ibm.ws.fabric.da.api.FailureReport;

/**
 * A request that could not be mediated, as assembly error handlers see it.
 */
public class MediationFailure {

    private final String _adminMessage;
    private final String _endUserMessage;

    public MediationFailure(FailureReport report) {
        _adminMessage = report == null ? null : report.getAdminMessage();
        _endUserMessage = report == null ? null : report.getEndUserMessage();
    }

    /**
     * @return the failure's detail, for the administrator
     */
    public String getAdminMessage() {
        return _adminMessage;
    }

    /**
     * @return the failure, in words for the requester
     */
    public String getEndUserMessage() {
        return _endUserMessage;
    }

    @Override
    public String toString() {
        return _adminMessage;
    }
}
