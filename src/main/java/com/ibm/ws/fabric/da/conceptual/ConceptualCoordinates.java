package com.ibm.ws.fabric.da.conceptual;

/**
 * Produced by ConceptualHost.expandReferences from the narrowed context and consumed by policy
 * composition.
 */
public class ConceptualCoordinates {
    
    
    // specific user identity
    // custom endpoint configuration (roles, custom claims, extra demands)
    // specific invocation mode (one-way, guaranteed, session, etc).
    // persist one-way
    // in-memory only two-way (persist if one-way below?)
    
    // custom selection criteria (histograms, singled-out, canary, etc)
    // specific processing behaviors(?) (classification, enrichment, disaster recovery, audit)
    
}
