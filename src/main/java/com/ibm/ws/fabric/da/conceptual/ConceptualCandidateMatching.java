package com.ibm.ws.fabric.da.conceptual;

/**
 * <p>Performs the ongoing work of &quot;who will handle this request?&quot; Resolves coordinates against
 * policy and endpoints to provide the set of handlers that can currently take the request.</p>
 * 
 * <p>An instance of this type must not perform the basic filtering of <code>getAvailableEndpoints</code>
 * on behalf of &quot;this data arrived&quot; or &quot;this endpoint entered the pool&quot; events.
 * It should focus purely on policy as applied to those, and modifing those on new data.</p>
 */
public class ConceptualCandidateMatching {
    
}
