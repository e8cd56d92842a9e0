package com.ibm.ws.fabric.da.conceptual;

import java.util.HashMap;
import java.util.Map;

public class ConceptualEndpointSourcing {
    private final Map<String,ConceptualEndpointSource> _sourcesByName = new HashMap<String, ConceptualEndpointSource>();
    
    /**
     * <p>
     * when a request comes in, look up all candidate endpoints before trying anything else.
     * <span>should match the published criteria (do not need it though???)</span>
     * </p><p>
     * <span>should be recalcuated and validated at actual invoke time</span>
     * </p>
     */
    public ConceptualFilteredEndpoints listEndpoints(ConceptualCriteria longTerm) {
        // A new set per call; with no sources it is returned as constructed.
        ConceptualFilteredEndpoints endpoints = new ConceptualFilteredEndpoints();
        
        // HashMap iteration order is unspecified, so sources must not depend on contributing
        // before or after each other.
        for (ConceptualEndpointSource src : _sourcesByName.values()) {
            src.contributeUsing(endpoints, longTerm);
        }
        
        return endpoints;
    }
    
    /**
     * <p>
     * when a request comes in (or at the earlier of claim/invoke time), fetch the candidate endpoints 
     * </p><p>
     * <span>request the dose before the push</span>
     * </p><p>
     * <span>should be validated at the actual invoke time</span>
     * </p>
     */
    public ConceptualAddressableEndpoints getAddressables(ConceptualFilteredEndpoints from, ConceptualMoment invokeMoment) {
        return null;
    }
}
