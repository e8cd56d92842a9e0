package com.ibm.websphere.fabric.da.plugin;

import com.ibm.websphere.fabric.da.CandidateList;

/**
 * A plugin that narrows the endpoints a request may be sent to. Filters run in the order they were
 * added, each on the list the one before returned.
 */
public interface EndpointFilter {

    /**
     * @param candidates the candidate endpoints
     * @return the candidates, those this filter rejects marked so
     */
    CandidateList filterCandidates(CandidateList candidates);
}
