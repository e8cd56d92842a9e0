package com.ibm.ws.fabric.da.api;

import java.io.Serializable;

/**
 * Asks for the endpoints that satisfy a request's selection policy.
 */
public class FindCandidatesJob implements Serializable {

    private static final long serialVersionUID = 1L;

    private Serializable _contextId;

    public Serializable getContextId() {
        return _contextId;
    }

    public void setContextId(Serializable contextId) {
        _contextId = contextId;
    }
}
