/*
 * Adapts an engine Context to an EndpointSelectionRequest. Each getter reads one string property
 * from the context by a fixed URI key on every call, so nothing is cached here.
 */
package com.galvofen.wsf.engine.mediation.impl;

import com.galvofen.wsf.engine.context.Context;
import com.galvofen.wsf.engine.mediation.EndpointSelectionRequest;

final class ContextUsage implements EndpointSelectionRequest {
    private final Context _context;

    ContextUsage(Context context) {
        _context = context;
    }
    
    /** /tns:ContextOntology/tns:interface.
     * {@inheritDoc}
     */
    public String getInterfaceName() {
        return _context.getStringProperty("http://www.webifysolutions.com/context/interface");
    }
    
    public String getInterfaceUri() {
        // DesignTimeEndpointSelector reads this value and rejects the context when it is null.
        return _context.getStringProperty("http://www.webifysolutions.com/2005/10/catalog/service#WebService");
    }

    /** /tns:CatalogGovernanceOntology/tns:environment
     * {@inheritDoc}
     * @see EndpointSelectionRequest#getRequiredEnvironment()
     */
    public String getRequiredEnvironment() {
        return _context.getStringProperty("http://www.webifysolutions.com/2005/10/catalog/governance#Environment");
    }
}
