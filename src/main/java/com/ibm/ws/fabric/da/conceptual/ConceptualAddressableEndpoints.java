package com.ibm.ws.fabric.da.conceptual;

// general thought: two-tiered set of counts.
// tier 1: drop everything that's expired, keeps n endpoints waiting, m executing
// tier 2: probe the endpoint for whether it's available (e.g. has a websocket connection)
public class ConceptualAddressableEndpoints {
    /**
     * Called by the router with invoke-time temporal criteria.
     */
    public ConceptualEndpoint getOneEndpoint(ConceptualCriteria longTerm) {
        return null;
    }
}
