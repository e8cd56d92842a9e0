package com.galvofen.wsf.model.governance;

import java.net.URI;

/**
 * Names of the governance ontology: the catalog, projects, namespaces, user accounts and teams.
 */
public final class GovernanceOntology {

    private static final String NS = "http://www.webifysolutions.com/2005/10/catalog/governance#";

    /** The namespace of the ontology, ending in '#'. */
    public static final URI ONTOLOGY_NS_URI = URI.create(NS);

    /** The classes of the ontology. */
    public interface Classes {
        URI FABRIC_PROJECT_URI = URI.create(NS + "FabricProject");
        URI FABRIC_PROJECT_TYPE_ENUMERATION_URI = URI.create(NS + "FabricProjectType");
        URI NAMESPACE_URI = URI.create(NS + "Namespace");
        URI NAMESPACE_TYPE_ENUMERATION_URI = URI.create(NS + "NamespaceType");
        URI USER_ACCOUNT_URI = URI.create(NS + "UserAccount");
        URI TEAM_URI = URI.create(NS + "Team");
    }

    /** The properties of the ontology. */
    public interface Properties {
        URI CATALOG_UNIQUE_ID_URI = URI.create(NS + "catalogUniqueId");
        URI PREFIX_URI = URI.create(NS + "prefix");
    }

    private GovernanceOntology() {
    }
}
