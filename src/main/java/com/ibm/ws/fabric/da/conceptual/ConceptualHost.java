package com.ibm.ws.fabric.da.conceptual;

/**
 * Supplies reference expansion; WeavedHub feeds it the narrowed, not full, context.
 */
public class ConceptualHost {
    // parent references
    // resolve any parent references (bundle, configuration)
    
    /**
     * Resolve any references from inside the parent context
     */
    public ConceptualCoordinates expandReferences(ConceptualContext parent) {
        return null;
    }
}
