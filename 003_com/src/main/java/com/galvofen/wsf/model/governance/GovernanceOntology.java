package com.galvofen.wsf.model.governance;

import java.net.URI;

/**
 * Names of the governance ontology: the catalog, projects, namespaces, user accounts and teams.
 */
public final class GovernanceOntology {

    /** The namespace of the ontology, ending in '#'. */
    public static final URI ONTOLOGY_NS_URI = URI.create("http://www.webifysolutions.com/2005/10/catalog/governance#");

    /** The classes of the ontology. */
    public interface Classes {
        URI FABRIC_PROJECT_URI = URI.create("http://www.webifysolutions.com/2005/10/catalog/governance#FabricProject");
        URI FABRIC_PROJECT_TYPE_ENUMERATION_URI = URI.create("http://www.webifysolutions.com/2005/10/catalog/governance#FabricProjectType");
        URI NAMESPACE_URI = URI.create("http://www.webifysolutions.com/2005/10/catalog/governance#Namespace");
        URI NAMESPACE_TYPE_ENUMERATION_URI = URI.create("http://www.webifysolutions.com/2005/10/catalog/governance#NamespaceType");
        URI USER_ACCOUNT_URI = URI.create("http://www.webifysolutions.com/2005/10/catalog/governance#UserAccount");
        URI TEAM_URI = URI.create("http://www.webifysolutions.com/2005/10/catalog/governance#Team");
    }

    /** The properties of the ontology. */
    public interface Properties {
        URI CATALOG_UNIQUE_ID_URI = URI.create("http://www.webifysolutions.com/2005/10/catalog/governance#catalogUniqueId");
        URI PREFIX_URI = URI.create("http://www.webifysolutions.com/2005/10/catalog/governance#prefix");
    }

    private GovernanceOntology() {
    }
}
