/*
 * Turns each non-empty governed commit into one transaction run through the store's
 * TransactionProvider. The transaction locks the store, opens a governance session, creates the
 * change set and change record in it, checks the top-level objects for locks and then applies the
 * caller's operations together with the session's own changes. applyChangesInternal, explicitQuery
 * and find pass straight to the model access of the document access and skip the journal. After
 * the transaction, the store's current version is returned.
 */
package com.ibm.tyto.journal;

import com.galvofen.fabric.triples.Statement;
import com.galvofen.fabric.triples.VersionMismatchException;
import com.galvofen.framework.model.ModelQuery;
import com.galvofen.framework.model.changes.AddChange;
import com.galvofen.framework.model.changes.ChangeOperation;
import com.galvofen.framework.model.changes.ModelChanges;
import com.galvofen.framework.triples.TripleStore;
import com.galvofen.framework.triples.VersionInfo;
import com.galvofen.wsf.modelstore.DocumentAccess;
import com.galvofen.wsf.modelstore.GovernedCommitHandler;
import com.galvofen.wsf.modelstore.GovernedCommitInfo;
import com.galvofen.wsf.modelstore.InstanceAccess;
import com.galvofen.wsf.modelstore.SessionMode;
import com.galvofen.wsf.modelstore.impl.ModelAccessImpl;
import com.galvofen.wsf.modelstore.typefamily.GenericInterfaceFamily;
import com.galvofen.wsf.support.uri.CUri;
import com.galvofen.wsf.triples.store.TripleStoreInternal;
import com.ibm.tyto.governance.GovernedAccess;
import com.ibm.tyto.governance.conflicts.GovernanceConflictException;
import com.ibm.tyto.governance.events.GovernanceEvent;
import com.ibm.tyto.governance.events.GovernanceEventEmitter;
import com.ibm.tyto.governance.impl.ChangeRecordImpl;
import com.ibm.tyto.governance.impl.ChangeSetImpl;
import com.ibm.tyto.transaction.TransactionProvider;
import com.ibm.websphere.repository.base.BaseOntology;

import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * The journal of the working store. A governed commit goes into a new change set: one change a
 * top-level object it touches (itself or through a child), tracked in a change record of the commit's version. An object that
 * another active change set holds makes the commit fail. The commit is then told to the
 * listeners of governance, in its transaction.
 * <p>
 * The journal registers itself on the working store as its {@link GovernedCommitHandler} and
 * {@link ModelAccessInternal}, so that every model store over the working store finds them.
 */
public class JournalAccessImpl implements JournalAccess, ModelAccessInternal {

    /**
     * The property that links a child object to its top-level parent; topLevelObjects follows it.
     */
    private static final URI TOP_LEVEL_PARENT = BaseOntology.Properties.TOP_LEVEL_PARENT_URI;

    private final TripleStore _tripleStore;
    private final DocumentAccess _documentAccess;

    public JournalAccessImpl(TripleStore tripleStore, DocumentAccess documentAccess) {
        _tripleStore = tripleStore;
        _documentAccess = documentAccess;
        // Needs the store to implement TripleStoreInternal; registration happens in the
        // constructor, so the journal is active as soon as it is built.
        TripleStoreInternal store = (TripleStoreInternal) tripleStore;
        store.registerTripleStoreFeature(GovernedCommitHandler.class, this);
        store.registerTripleStoreFeature(ModelAccessInternal.class, this);
    }

    public long governedCommit(final ModelChanges changes, final GovernedCommitInfo info) {
        // A commit without operations makes no change set, starts no transaction and returns the
        // current version.
        if (changes.getOperations().isEmpty()) {
            return _tripleStore.getCurrentVersion();
        }
        final GovernedAccess governance = _tripleStore.getFeature(GovernedAccess.class);
        Callable record = new Callable() {
            public Object call() {
                ((TripleStoreInternal) _tripleStore).lock();
                InstanceAccess session = model().createSession(-1L,
                    SessionMode.GOVERNANCE_READ_WRITE_SESSION, new GenericInterfaceFamily());
                ChangeSetImpl changeSet = ChangeSetImpl.create(session, _tripleStore);
                Set<URI> topLevelObjects = topLevelObjects(changes);
                // Every top-level object is checked before the change record is made or any change
                // is added; the first object held under another change set id ends the commit with
                // the exception.
                for (URI tlo : topLevelObjects) {
                    if (governance.isLocked(CUri.create(tlo), changeSet.getId())) {
                        throw new GovernanceConflictException("The object " + tlo
                            + " is held by another active change set.");
                    }
                }
                ChangeRecordImpl changeRecord = ChangeRecordImpl.create(session, _tripleStore);
                if (null != changes.getSubmissionId()) {
                    changeRecord.setChangeSubmissionId(changes.getSubmissionId());
                }
                for (URI tlo : topLevelObjects) {
                    changeSet.addChange(tlo, changeRecord);
                }
                // The session's changes, including the new change set and record, are joined with
                // the caller's operations, so all of them are applied in one call.
                ModelChanges all = session.asModelChanges();
                all.addAllOperations(changes.getOperations());
                // The user of the commit info, when given, replaces the submitter named in the
                // changes.
                all.setSubmitter(null == info ? changes.getSubmitter() : info.getUser());
                all.setSubmissionId(changes.getSubmissionId());
                all.setChangeListId(changes.getChangeListId());
                applyChangesInternal(all);

                governance.getFeature(GovernanceEventEmitter.class).fireGovernedCommit(
                    new GovernanceEvent(governance, changeSet.getId(), info));
                return null;
            }
        };
        // Runtime exceptions, such as a governance conflict, pass through unchanged; checked ones
        // are wrapped.
        try {
            _tripleStore.getFeature(TransactionProvider.class).doInTransaction(record);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return _tripleStore.getCurrentVersion();
    }

    public long applyChangesInternal(ModelChanges changes) {
        return model().applyChanges(changes);
    }

    /**
     * Applies at a given version, so the triple store may throw VersionMismatchException.
     */
    public VersionInfo applyChangesInternal(ModelChanges changes, long atVersion)
            throws VersionMismatchException {
        return _tripleStore.applyChanges(model().toTripleChanges(changes), atVersion);
    }

    public ModelQuery explicitQuery(String label, String query) {
        return model().explicitQuery(label, query);
    }

    public <T> List<T> find(Class<T> type, ModelQuery query) {
        return model().find(type, query);
    }

    private ModelAccessImpl model() {
        return (ModelAccessImpl) _documentAccess.asModelAccess();
    }

    /**
     * @return the top-level things whose properties, or whose children's properties, the changes
     *         touch: a child names its top-level parent, in the changes or in the store.
     */
    private Set<URI> topLevelObjects(ModelChanges changes) {
        // Holds only the parents added in these changes, keyed by child.
        Map<URI, URI> parents = new HashMap<URI, URI>();
        for (ChangeOperation op : changes.getOperations()) {
            if (op instanceof AddChange && TOP_LEVEL_PARENT.equals(op.getProperty())) {
                parents.put(op.getSubject(), URI.create(op.getValue().getLexicalForm()));
            }
        }
        Set<URI> topLevel = new LinkedHashSet<URI>();
        // The parent is taken from these changes first, then from the store's statement, and
        // otherwise the subject itself is used. If child C gets top-level parent P and P itself is
        // also changed, both map to P and the result is {P}.
        for (ChangeOperation op : changes.getOperations()) {
            URI parent = parents.get(op.getSubject());
            if (null == parent) {
                // Runs one store lookup for each operation without a parent in the changes, even
                // when subjects repeat.
                List<Statement> stored = _tripleStore.filteredStatementsForSubjects(-1L,
                    Collections.singleton(CUri.create(op.getSubject())),
                    Collections.singleton(BaseOntology.Properties.TOP_LEVEL_PARENT_CURI));
                parent = stored.isEmpty() ? op.getSubject()
                    : URI.create(stored.get(0).getObject().getLexicalForm());
            }
            // The linked set drops duplicates and keeps the order in which objects are first met.
            topLevel.add(parent);
        }
        return topLevel;
    }
}
