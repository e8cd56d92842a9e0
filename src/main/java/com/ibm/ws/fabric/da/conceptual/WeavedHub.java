/*
 * Routes a message through a fixed pipeline: extract and narrow its context, expand host
 * references into coordinates, compose a policy, then gather and filter candidate endpoints before
 * invoking. Subclasses supply every collaborator through the abstract getters. route picks a
 * one-way or two-way operation object, and both share the pipeline in BaseRouteOperation,
 * differing only in how the propagated context is claimed and released around the router call.
 */
package com.ibm.ws.fabric.da.conceptual;

import java.util.List;

public abstract class WeavedHub {
    
    protected abstract ConceptualHost getHost();
    
    /* --- start of host-derived --- */
    protected abstract ConceptualContextExtraction getContextExtractor();
    protected abstract ConceptualPolicyComposition getPolicyComposer();
    
    protected abstract List<ConceptualEndpointFiltration> getEndpointFilters();
    protected abstract ConceptualEndpointSourcing getEndpointSourcing();
    /* --- end of host-derived --- */
    
    protected abstract ConceptualContextManagement getContextManager();
    protected abstract ConceptualMessageRouting getMessageRouter();
    
    /**
     * Dispatch depends only on isOneWay, and the one-way path always returns null, so a reply
     * comes back only on the two-way path.
     */
    final public ConceptualMessage route(ConceptualMessage request) {
        if (request.isOneWay()) {
            return new RouteOneWayRequestOperation().route(request);
        }
        else {
            return new RouteTwoWayRequestOperation().route(request);
        }
    }
    
    protected abstract ConceptualCriteria createLongTermCriteria(ConceptualContext needs, ConceptualPolicy matchPolicy);

    /**
     * The criteria are built once and passed both to endpoint sourcing and to each filter in list
     * order, so the filters narrow the set that the sources produced.
     */
    private ConceptualFilteredEndpoints lookupLongTermCandidates(ConceptualContext needed, ConceptualPolicy messagePolicy) {
        ConceptualCriteria longTerm = createLongTermCriteria(needed, messagePolicy);
        
        ConceptualFilteredEndpoints endpoints = getEndpointSourcing().listEndpoints(longTerm);
        
        // answers are supposed to be immutable from here on
        for (ConceptualEndpointFiltration filter : getEndpointFilters()) {
            // Filters change the set in place, and a filter that throws CustomFilterFailure or
            // ExplicitAbort ends the whole route.
            filter.filterUsing(endpoints, longTerm);
        }
        
        return endpoints;
    }
    
    /**
     * Just the common steps.
     */
    private abstract class BaseRouteOperation {
        private BaseRouteOperation() {
            // nothing
        }
        
        /**
         * Final, so both subclasses run the same steps. The full context is kept for claiming,
         * while only the narrowed one drives host expansion, policy and endpoint lookup.
         */
        final ConceptualMessage route(ConceptualMessage request) {
            final ConceptualContext full = getContextExtractor().extractContext(request);
            final ConceptualContext relevant = getContextExtractor().narrowToRelevant(full);

            
            ConceptualCoordinates fullContext = getHost().expandReferences(relevant);
            ConceptualPolicy messagePolicy = getPolicyComposer().composePolicy(fullContext);
            ConceptualFilteredEndpoints endpointsCopy = lookupLongTermCandidates(relevant, messagePolicy);
            
            return performInvoke(request, messagePolicy, full, endpointsCopy);
        }
        
        abstract ConceptualMessage performInvoke(ConceptualMessage request, ConceptualPolicy messagePolicy, ConceptualContext full, ConceptualFilteredEndpoints endpointsCopy);
    }
    
    private class RouteOneWayRequestOperation extends BaseRouteOperation {
        private RouteOneWayRequestOperation() {
            // nothing
        }
        
        @Override
        protected ConceptualMessage performInvoke(ConceptualMessage request, ConceptualPolicy messagePolicy,
                ConceptualContext full, ConceptualFilteredEndpoints endpointsCopy) {
            // The one-way path claims the context and extends its expiration under the policy
            // before sending, and it does not clear the context here.
            ConceptualContext claimed = getContextManager().establishPropagatedContext(full);
            getContextManager().extendExpiration(claimed, messagePolicy);
    
            getMessageRouter().routeOneWay(request, endpointsCopy);

            return null;
        }
    }
    
    private class RouteTwoWayRequestOperation extends BaseRouteOperation {
        private RouteTwoWayRequestOperation() {
            // nothing
        }

        @Override
        protected ConceptualMessage performInvoke(ConceptualMessage request, ConceptualPolicy messagePolicy,
                ConceptualContext full, ConceptualFilteredEndpoints endpointsCopy) {
            ConceptualContext claimed = getContextManager().establishPropagatedContext(full);
    
            try {
                return getMessageRouter().routeTwoWay(request, endpointsCopy);
            }
            finally {
                // The finally block releases the claimed context even when routeTwoWay throws,
                // pairing each release with the establish above.
                getContextManager().clearPropagatedContext(claimed);
            }
        }
    }
    
}
