package com.galvofen.wsf.model.policy;

import com.galvofen.wsf.support.uri.CUri;

import java.net.URI;

/**
 * Names of the policy ontology: policies and their conditions.
 */
public final class PolicyOntology {

    private static final String NS = "http://www.webifysolutions.com/2005/10/catalog/policy#";

    /** The namespace of the ontology, ending in '#'. */
    public static final URI ONTOLOGY_NS_URI = URI.create(NS);

    /** The classes of the ontology. */
    public interface Classes {
        CUri POLICY_CURI = CUri.create(NS + "Policy");
    }

    private PolicyOntology() {
    }
}
