package com.ibm.ws.fabric.da.conceptual;

/**
 * Composed per request; one-way routes use it to extend context expiration.
 */
public class ConceptualPolicy { 
    // contextual one-way expiration
    // all / grid / batching / queueing settings
    
}
