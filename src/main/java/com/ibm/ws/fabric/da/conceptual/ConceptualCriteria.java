package com.ibm.ws.fabric.da.conceptual;

/**
 * Serves both long-term filtering and invoke-time temporal selection of endpoints.
 */
public class ConceptualCriteria {
    // viable in time to claim again
    // what type of workload it can do
    // plus whatever stuff 
    
    // created from an instance of ConceptualMomemnt
}
