/*
 * Package-private source that ConceptualEndpointSourcing asks to add endpoints into one shared
 * set.
 */
package com.ibm.ws.fabric.da.conceptual;

class ConceptualEndpointSource {
    public void contributeUsing(ConceptualFilteredEndpoints toUpdate, ConceptualCriteria longTerm) {
        
    }
}
