package com.ibm.ws.fabric.da.conceptual;

public class ConceptualContextManagement {
    public ConceptualContext lookupContext(String uniqueId) throws ContextUnavailable {
        // claim for one-way means it's persisted, but don't increase the lock count
        return null;
    }
    
    /**
     * Called by both route kinds with the full, not narrowed, context.
     */
    public ConceptualContext establishPropagatedContext(ConceptualContext toPersist) throws ParentContextUnavailable {
        // a two-way message means it's a root of a chain of in-memory-only contexts that some process
        // is suspended waiting for
        return null;
    }
    
    /**
     * Two-way routes call this in a finally block, so it runs even when routing throws.
     */
    public void clearPropagatedContext(ConceptualContext established) {
        // a propagated context has to be cleared out (saved or thrown away), but not manipulated
        // any further
        // if this context is claimed by anybody still (the parent: e.g. this was a remote call
        // in a larger two-way chain, claimed by the process that's waiting), it can't save. otherwise
        // it can persist itself
    }
    
    /**
     * One-way routes call this after establishing the context and before routing.
     */
    public void extendExpiration(ConceptualContext claimedFromOneWay, ConceptualPolicy policy) throws ContextUnavailable {
        // this is my claim on this temporarily-persisted context being used to do something
    }
}
