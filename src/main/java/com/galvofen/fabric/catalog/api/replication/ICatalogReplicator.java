package com.galvofen.fabric.catalog.api.replication;

import com.galvofen.framework.triples.replication.ReplicationListener;

/**
 * Keeps a target catalog a replica of a source catalog, polling the source for its changes once
 * or on a timer.
 */
public interface ICatalogReplicator {

    /**
     * @param seconds time between two polls, 10 up to 3600.
     */
    void setInterval(int seconds);

    void start() throws IllegalStateException;

    void stop();

    boolean isRunning();

    /**
     * Stops the replicator for good.
     */
    void close();

    /**
     * Polls the source once and integrates its changes into the target.
     *
     * @return true when changes were integrated.
     */
    boolean replicateOnce();

    void addListener(ReplicationListener listener);

    void removeListener(ReplicationListener listener);
}
