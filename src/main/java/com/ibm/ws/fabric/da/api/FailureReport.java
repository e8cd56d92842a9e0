package com.ibm.ws.fabric.da.api;

import java.io.Serializable;

/**
 * Why a request could not be served: the detail for the administrator and the text for the
 * requester.
 */
public class FailureReport implements Serializable {

    private static final long serialVersionUID = 1L;

    private String _adminMessage;
    private String _endUserMessage;

    public String getAdminMessage() {
        return _adminMessage;
    }

    public void setAdminMessage(String adminMessage) {
        _adminMessage = adminMessage;
    }

    public String getEndUserMessage() {
        return _endUserMessage;
    }

    public void setEndUserMessage(String endUserMessage) {
        _endUserMessage = endUserMessage;
    }

    @Override
    public String toString() {
        return "FailureReport{" + _adminMessage + "; " + _endUserMessage + "}";
    }
}
