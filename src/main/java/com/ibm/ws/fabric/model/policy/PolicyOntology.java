package com.ibm.ws.fabric.model.policy;

import com.galvofen.wsf.support.uri.CUri;

/**
 * Names of the fabric policy ontology: the process-variation assertion.
 */
public final class PolicyOntology {

    private static final String NS = "http://www.ibm.com/websphere/fabric/policy#";

    /** The classes of the ontology. */
    public interface Classes {
        CUri PROCESS_VARIATION_ASSERTION_CURI = CUri.create(NS + "ProcessVariationAssertion");
    }

    /** The properties of the ontology. */
    public interface Properties {
        CUri ASSERTED_VARIATION_CURI = CUri.create(NS + "assertedVariation");
    }

    private PolicyOntology() {
    }
}
