package com.ibm.ws.fabric.da.conceptual;

//CCC - inject in transformations, synonyms
//CCC - inject in a log/trace capture
public abstract class ConceptualMessageRouting {
    // chain
    // query
    // ???
    
    protected abstract ConceptualEndpointSourcing getEndpointSourcing();
    /**
     * Built per selection at invoke time, separate from the long-term criteria used for filtering.
     */
    protected abstract ConceptualCriteria createTemporalCriteria();
    
    public abstract ConceptualMessage routeTwoWay(ConceptualMessage withCoordinates, ConceptualFilteredEndpoints longTerm) throws NoEndpointsAvailable, CouldNotInvokeEndpoint;
    /**
     * Returns nothing; the one-way route always answers null.
     */
    public abstract void routeOneWay(ConceptualMessage withCoordinates, ConceptualFilteredEndpoints longTerm) throws NoEndpointsAvailable, CouldNotInvokeEndpoint;
    
    /**
     * <p>
     * when a request comes in (or later), get a single endpoint address.
     * </p>
     * <span>should be validated right before processing</span>
     */
    private ConceptualEndpoint getOneEndpoint(ConceptualFilteredEndpoints longTerm) throws FilteredEndpointsExpired, NoEndpointsAvailable {
        // Taken at selection time, so addressables reflect invoke time rather than request
        // arrival.
        ConceptualMoment invokeMoment = new ConceptualMoment();
        ConceptualAddressableEndpoints addressables = getEndpointSourcing().getAddressables(longTerm, invokeMoment);
        
        // When I do filtering at this point, I have the  time to find the LRU endpoint (and try fairness)
        // When I do that up-front, I only have the ONGOING rules
        // It becomes a "how much do I need to care vs keep all the logic together?"
        
        // sending a question to ONE endpoint is a COMPLETELY different code path than just sending ANSWERS to 
        // a random number of endpoints out of a forest of possibilities
        
        ConceptualCriteria validateTemporal = createTemporalCriteria();
        // FilteredEndpointsExpired and NoEndpointsAvailable are unchecked, so either passes
        // straight to the caller.
        return addressables.getOneEndpoint(validateTemporal);
    }
}
