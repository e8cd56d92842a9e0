package com.ibm.ws.fabric.da.conceptual;

public class ConceptualEndpointFiltration {
    /**
     * Narrows the given set in place; filters run in list order.
     */
    public void filterUsing(ConceptualFilteredEndpoints source, ConceptualCriteria longTerm) throws CustomFilterFailure, ExplicitAbort {
        // remove any endpoints which (at the server policy level), don't exist anymore for whatever reason
        // pre-filter on criteria (e.g. clone ID, can be eliminated from a time-window, etc)
    }
}
