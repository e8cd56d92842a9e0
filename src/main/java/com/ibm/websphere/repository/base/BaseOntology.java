package com.ibm.websphere.repository.base;

import com.galvofen.wsf.support.uri.CUri;

import java.net.URI;

/**
 * Names of the base ontology: the properties every stored thing may carry, its namespace and the
 * top-level thing that owns it.
 */
public final class BaseOntology {

    private static final String NS = "http://www.ibm.com/websphere/repository/base#";

    /** The properties of the ontology. */
    public interface Properties {
        URI ONTOLOGY_URI = URI.create(NS + "ontology");
        CUri ONTOLOGY_CURI = CUri.create(NS + "ontology");
        URI TOP_LEVEL_PARENT_URI = URI.create(NS + "topLevelParent");
        CUri TOP_LEVEL_PARENT_CURI = CUri.create(NS + "topLevelParent");
    }

    private BaseOntology() {
    }
}
