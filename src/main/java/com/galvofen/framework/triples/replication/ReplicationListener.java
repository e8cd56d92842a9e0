/*
 * Callback for a replicator's start and stop, each replicated version as a local and master pair,
 * up-to-date checks, and server or network failures passed as values.
 */
package com.galvofen.framework.triples.replication;

import com.galvofen.framework.triples.VersionInfo;

/**
 * Told of what a catalog replicator does.
 */
public interface ReplicationListener {

    void replicatorStarted();

    void replicatorStopped();

    void versionReplicated(VersionInfo local, VersionInfo master);

    void localIsUptodate(VersionInfo master);

    void catalogServerFailure(ServerFailureException e);

    void networkFailure(NetworkFailureException e);
}
