package com.ibm.tyto.governance;

import com.galvofen.framework.triples.TripleStore;
import com.galvofen.wsf.modelstore.DocumentAccess;
import com.galvofen.wsf.modelstore.InstanceAccess;
import com.galvofen.wsf.modelstore.impl.ModelAccessImpl;
import com.galvofen.wsf.support.uri.CUri;
import com.galvofen.wsf.triples.store.TripleStoreInternal;
import com.ibm.tyto.feature.FeatureHomeSupport;

import java.util.List;

/**
 * Works across the two partitions of a governed catalog: the working partition, where changes
 * are made and gathered in change sets, and the runtime partition, to which they are published.
 * It holds both stores, a model store over the working one, and features of its own; it declares
 * the governance operations.
 */
public abstract class CrossPartitionImpl extends FeatureHomeSupport {

    private final TripleStoreInternal _workingTripleStore;
    private final TripleStoreInternal _runtimeTripleStore;
    private final DocumentAccess _workingDocAccess;

    protected CrossPartitionImpl(TripleStore workingTripleStore, TripleStore runtimeTripleStore) {
        _workingTripleStore = (TripleStoreInternal) workingTripleStore;
        _runtimeTripleStore = (TripleStoreInternal) runtimeTripleStore;
        _workingDocAccess = new ModelAccessImpl(workingTripleStore);
    }

    public TripleStoreInternal getWorkingTripleStore() {
        return _workingTripleStore;
    }

    public TripleStoreInternal getRuntimeTripleStore() {
        return _runtimeTripleStore;
    }

    /** @return the model store over the working partition. */
    public DocumentAccess getWorkingDocAccess() {
        return _workingDocAccess;
    }

    public abstract ChangeSet createChangeSet();

    public abstract void submit(String changeSetId) throws IllegalStateException;

    public abstract void submit(String changeSetId, ActionInfo info) throws IllegalStateException;

    public abstract void approve(String changeSetId) throws IllegalStateException;

    public abstract void approve(String changeSetId, ActionInfo info) throws IllegalStateException;

    public abstract void publish(String changeSetId) throws IllegalStateException;

    public abstract void publish(String changeSetId, ActionInfo info) throws IllegalStateException;

    public abstract void approveAndPublish(String changeSetId) throws IllegalStateException;

    public abstract void approveAndPublish(String changeSetId, ActionInfo info)
        throws IllegalStateException;

    public abstract void reject(String changeSetId) throws IllegalStateException;

    public abstract void reject(String changeSetId, ActionInfo info) throws IllegalStateException;

    public abstract void rejectAndCancel(String changeSetId) throws IllegalStateException;

    public abstract void rejectAndCancel(String changeSetId, ActionInfo info)
        throws IllegalStateException;

    public abstract void defer(String changeSetId) throws IllegalStateException;

    public abstract void defer(String changeSetId, ActionInfo info) throws IllegalStateException;

    public abstract void cancel(String changeSetId) throws IllegalStateException;

    public abstract void cancel(String changeSetId, ActionInfo info) throws IllegalStateException;

    /**
     * @return true when an active change set other than the given DRAFT one holds changes of the
     *         top-level object.
     */
    public abstract boolean isLocked(CUri topLevelObject, String changeSetId);

    /** @return the ids of the DRAFT, PENDING and APPROVED change sets. */
    public abstract List<String> getActiveChangeSets();

    /** @deprecated use {@link #getActiveChangeSets()} */
    @Deprecated
    public abstract List<String> listNonTerminalChangeSetIds();

    public abstract ChangeSet getChangeSetForChangeSubmission(String submissionId);

    public abstract ChangeSet loadById(String changeSetId);

    public abstract ChangeSet loadById(String changeSetId, InstanceAccess session);

    public abstract ChangeSet updateById(String changeSetId, ChangeSetUpdateJob changeSetUpdateJob);
}
