package com.galvofen.wsf.modelstore;

import com.galvofen.framework.model.ModelQuery;
import com.galvofen.framework.model.changes.ModelChanges;
import com.galvofen.framework.model.metadata.MetadataRegistry;
import com.galvofen.wsf.model.IThing;
import com.galvofen.wsf.support.uri.CUri;

import java.net.URI;
import java.util.List;

/**
 * A session: the things of the store as they stood at the session's version, with the changes
 * made to them in the session. Each thing is presented once a session, through the model
 * interface of its class.
 */
public interface InstanceAccess {

    /** @return the version of the store the session reads. */
    long getSessionVersion();

    /** @return true when no thing of the store has its URI in the namespace. */
    boolean isNamespaceEmpty(URI namespace);

    CreateThingOperation createCreateOperation(URI uri);

    LoadThingOperation createLoadOperation(URI uri);

    LoadThingOperation createLoadOperation(CUri uri);

    /** Marks a thing's changes for the next commit. */
    void save(IThing thing);

    /** Removes every property of a thing at the next commit. */
    void delete(IThing thing);

    ModelQuery namedQuery(String name);

    ModelQuery explicitQuery(String description, String query);

    /** Runs a query at the session's version; see {@link ModelAccess#find(Class[], ModelQuery)}. */
    List find(Class[] rowTypes, ModelQuery query);

    /**
     * Runs a query of one result column; with a model interface as the type, only the things
     * presented through it are in the list.
     */
    <T> List<T> find(Class<T> type, ModelQuery query);

    /**
     * @return the changes of the session not yet committed, based on the session's version.
     */
    ModelChanges asModelChanges();

    /**
     * Writes the changes to the store; the session goes on at the new version.
     *
     * @return the new version.
     */
    long commit();

    /**
     * Commits through the governance of the store when it has one, else as {@link #commit()}.
     *
     * @return the version of the store that holds the changes.
     */
    long governedCommit(GovernedCommitInfo info);

    /** Drops the changes not yet committed. */
    void rollback();

    MetadataRegistry getMetadataRegistry();
}
