package com.galvofen.fabric.catalog.api.replication;

import java.net.URI;
import java.util.Collection;
import java.util.Map;

/**
 * The changes of a catalog from one version to another, as polled from a replication source:
 * the arcs inserted and deleted, and the arcs that refresh objects of the federated space.
 */
public interface CatalogHistory {

    long getFromVersionNumber();

    long getToVersionNumber();

    /**
     * @return the value the source hands the replicator back on its next poll, or null.
     */
    String getCookie();

    /**
     * @return every inserted, deleted and refreshing arc.
     */
    Collection getOperations();

    /**
     * @return the values of the inserted arcs of a subject, a set for each predicate.
     */
    Map getInsertsByProperty(URI subject);

    Map getDeletesByProperty(URI subject);

    Map getRefreshesByProperty(URI subject);
}
