package com.ibm.ws.fabric.da.api;

import com.ibm.websphere.fabric.da.CandidateList;

import java.io.Serializable;

/**
 * Hands the candidates that are left after the endpoint filters back to the dynamic assembler,
 * which selects one of them.
 */
public class RegisterSelectionJob implements Serializable {

    private static final long serialVersionUID = 1L;

    private Serializable _contextId;
    private CandidateList _filteredCandidates;

    public Serializable getContextId() {
        return _contextId;
    }

    public void setContextId(Serializable contextId) {
        _contextId = contextId;
    }

    public CandidateList getFilteredCandidates() {
        return _filteredCandidates;
    }

    public void setFilteredCandidates(CandidateList filteredCandidates) {
        _filteredCandidates = filteredCandidates;
    }
}
