package com.ibm.ws.fabric.model.policy;

import com.galvofen.wsf.support.uri.CUri;

import java.net.URI;

/**
 * Names of the fabric policy ontology: the process-variation assertion.
 */
public final class PolicyOntology {

    /** The classes of the ontology. */
    public interface Classes {
        CUri PROCESS_VARIATION_ASSERTION_CURI = CUri.create("http://www.ibm.com/websphere/fabric/policy#ProcessVariationAssertion");
    }

    /** The properties of the ontology. */
    public interface Properties {
        CUri ASSERTED_VARIATION_CURI = CUri.create("http://www.ibm.com/websphere/fabric/policy#assertedVariation");
    }

    private PolicyOntology() {
    }
}
