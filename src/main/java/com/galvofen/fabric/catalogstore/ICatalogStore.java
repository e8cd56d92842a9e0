package com.galvofen.fabric.catalogstore;

import java.net.URI;

/**
 * The catalog store: the governed (working) and runtime model stores of the catalog, the
 * catalog's identity, its namespace permissions and its federated user sources.
 */
public interface ICatalogStore {

    /** The one thing that describes the governance catalog. */
    URI CATALOG_INSTANCE_URI = URI.create("fc://fabric/gov/catalog-inst#governance-catalog");

    /**
     * Registers the federated sources of the runtime catalog, when federation is enabled.
     */
    void initialize();

    /**
     * Registers the federated sources of the runtime catalog again, when federation is enabled,
     * so that registrations loaded since count.
     */
    void refreshFederatedSources();

    /**
     * @return the unique id of the catalog instance, or null when the catalog has none
     */
    String getCatalogUniqueId();

    /**
     * @return access to the namespaces and projects of the runtime catalog, by user
     */
    GovernanceAccess getGovernanceAccess();

    boolean isFederationEnabled();
}
