package com.ibm.ws.fabric.da.conceptual;

import java.util.Iterator;

/**
 * The minimum of descriptions for where I could send something.
 */
/*XXX: Need to go through as user and/or host identity configuration. As simple
 * as "resolve the reference, with impersonation and SAF support"
 */
public class ConceptualFilteredEndpoints implements Iterable<ConceptualEndpoint> {
    /**
     * After WeavedHub's filters run, later steps only read this set.
     */
    @Override
    public Iterator<ConceptualEndpoint> iterator() {
        return null;
    }
}
