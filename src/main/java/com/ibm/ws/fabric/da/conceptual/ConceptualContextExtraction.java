package com.ibm.ws.fabric.da.conceptual;

/**
 * Pull whatever context information from the raw message is possible.
 */
public abstract class ConceptualContextExtraction {
    protected abstract ConceptualContextManagement getContextManager();

    /**
     * Runs first in every route; any exception it throws ends routing before policy or endpoints
     * are touched.
     */
    public ConceptualContext extractContext(ConceptualMessage fromRequest) throws CustomExtractorFailure {
        // extract any context reference from the message itself
        String parentContextId = null;
        
        // go fetch that reference - may throw if no context can be found
        ConceptualContext thisContext = getContextManager().lookupContext(parentContextId).createInMemoryChild();
        
        // CCC - should this be in the WeavedHub, or here inside? what works with custom extractors?
        // TODO collect any custom-configuration data. allow custom components to abort.
        // TODO collect any user-originated data. allow custom components to abort.
        // TODO collect any user-related data. allow custom components to abort.
        // TODO collect any ID-assertion data. allow custom components to abort.
        
        return thisContext;
    }
    
    /**
     * Its result drives reference expansion and long-term candidate lookup; the full context still
     * goes to the invoke step.
     */
    public ConceptualContext narrowToRelevant(ConceptualContext full) throws RequiredContextMissing {
        // TODO verify that all  the required data is present (assertions, configuration, user identity, )
        return null;
    }
}
