/*
 * Runs the life cycle of change sets kept in the working triple store: submit moves DRAFT to
 * PENDING, approve moves PENDING to APPROVED, publish moves APPROVED to PUBLISHED, reject and
 * defer return a set to DRAFT, and cancel moves DRAFT to CANCELLED while undoing the set's
 * governed changes. Each transition opens a fresh governance session, loads the set, checks its
 * current state and sets the new one. It then links a ChangeHistory holding the from and to states
 * plus any comment and user, and applies the session's model changes to the working model.
 * Publishing also pushes the set's triple changes to the runtime store, and compound actions run
 * inside one transaction from the working store's TransactionProvider. isLocked and
 * getActiveChangeSets query the working store for sets in DRAFT, PENDING or APPROVED.
 */
package com.ibm.tyto.governance;

import com.ibm.tyto.feature.FeatureHome;
import com.ibm.tyto.governance.events.AutoPublishListener;
import com.ibm.tyto.governance.events.GovernanceEventEmitter;
import com.ibm.tyto.governance.impl.ChangeHistoryImpl;
import com.ibm.tyto.governance.impl.ChangeRecordImpl;
import com.ibm.tyto.governance.impl.ChangeSetImpl;
import com.ibm.tyto.governance.impl.ChangeSetOntology;
import com.ibm.tyto.governance.impl.GovernedChanges;
import com.ibm.tyto.journal.JournalAccess;
import com.ibm.tyto.journal.JournalAccessImpl;
import com.ibm.tyto.journal.ModelAccessInternal;
import com.ibm.tyto.query.model.OneOfConstraint;
import com.ibm.tyto.query.model.QueryArc;
import com.ibm.tyto.query.model.RangeConstraint;
import com.ibm.tyto.query.model.TripleQuery;
import com.ibm.tyto.query.result.TripleResultSet;
import com.ibm.tyto.transaction.TransactionProvider;
import com.galvofen.fabric.triples.VersionMismatchException;
import com.galvofen.framework.model.ModelQuery;
import com.galvofen.framework.model.changes.ChangeOperation;
import com.galvofen.framework.model.changes.ModelChanges;
import com.galvofen.framework.triples.TripleStore;
import com.galvofen.framework.triples.changes.TripleChanges;
import com.galvofen.wsf.modelstore.DocumentAccess;
import com.galvofen.wsf.modelstore.InstanceAccess;
import com.galvofen.wsf.modelstore.ModelAccess;
import com.galvofen.wsf.modelstore.SessionMode;
import com.galvofen.wsf.modelstore.typefamily.GenericInterfaceFamily;
import com.galvofen.wsf.support.uri.CUri;
import com.galvofen.wsf.triples.store.TripleStoreInternal;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

public final class GovernedAccess extends CrossPartitionImpl implements FeatureHome {

    /**
     * The instance is registered as a feature under GovernedAccess.class on both stores, but only
     * the working store gets a journal, built over the base class's working document access. The
     * event emitter becomes a feature too, with the auto-publish listener attached.
     */
    public GovernedAccess(TripleStore workingTripleStore, TripleStore runtimeTripleStore) {
        super(workingTripleStore, runtimeTripleStore);
        registerHost(workingTripleStore);
        registerJournal(workingTripleStore, getWorkingDocAccess());
        registerHost(runtimeTripleStore);

        GovernanceEventEmitter gee = new GovernanceEventEmitter();
        registerFeature(GovernanceEventEmitter.class, gee);
        gee.register(AutoPublishListener.getInstance());
    }

    /**
     * Both stores must be TripleStoreInternal, or the cast throws ClassCastException.
     */
    private void registerHost(TripleStore tripleStore) {
        ((TripleStoreInternal) tripleStore).registerTripleStoreFeature(GovernedAccess.class, this);
    }

    private void registerJournal(TripleStore tripleStore, DocumentAccess documentAccess) {
        TripleStore triples = (TripleStore) tripleStore;
        ((TripleStoreInternal) triples).registerTripleStoreFeature(JournalAccess.class, new JournalAccessImpl(tripleStore, documentAccess));
    }

    @Override
    public void cancel(String changeSetId) throws IllegalStateException {
        // A direct cancel passes no submission id, so the ChangeRecord it creates carries none.
        cancel(changeSetId, null);
    }

    @Override
    public void cancel(String changeSetId, ActionInfo info) throws IllegalStateException {
        cancelInternal(changeSetId, info, null);
    }

    @Override
    public void submit(String changeSetId) throws IllegalStateException {
        submit(changeSetId, null);
    }

    @Override
    public void submit(String changeSetId, ActionInfo info) throws IllegalStateException {
        alterState(changeSetId, info, ChangeSet.Status.DRAFT, ChangeSet.Status.PENDING);
    }

    @Override
    public void approve(String changeSetId) throws IllegalStateException {
        approve(changeSetId, null);
    }

    @Override
    public void approve(String changeSetId, ActionInfo info) throws IllegalStateException {
        alterState(changeSetId, info, ChangeSet.Status.PENDING, ChangeSet.Status.APPROVED);
    }

    @Override
    public void approveAndPublish(final String changeSetId) throws IllegalStateException {
        approveAndPublish(changeSetId, null);
    }

    @Override
    public void approveAndPublish(final String changeSetId, final ActionInfo info) throws IllegalStateException {
        // approve applies its change before publish loads the set in a new session, so publish
        // sees APPROVED; both run in one transaction on the working store.
        Callable callable = new Callable() {
            @Override
            public Object call() {
                approve(changeSetId, info);
                publish(changeSetId, info);
                return null;
            }
        };

        doInTransaction(callable);
    }

    @Override
    public void defer(String changeSetId) throws IllegalStateException {
        defer(changeSetId, null);
    }

    @Override
    public void defer(final String changeSetId, final ActionInfo info) throws IllegalStateException {
        // Rollback actions if one fails.
        Callable callable = new Callable() {
            @Override
            public Object call() {
                // Only an APPROVED set can be deferred; once back in DRAFT, a set with a change
                // submission id is also cancelled.
                alterState(changeSetId, info, ChangeSet.Status.APPROVED, ChangeSet.Status.DRAFT);
                cancelFromStudio(changeSetId, info);
                return null;
            }
        };

        doInTransaction(callable);
    }

    @Override
    public void publish(String changeSetId) throws IllegalStateException {
        publish(changeSetId, null);
    }

    @Override
    public void publish(String changeSetId, ActionInfo info) throws IllegalStateException {
        final InstanceAccess session = newGenericSession();
        // The state is checked before any change is built, so a set in another state leaves both
        // stores untouched.
        final ChangeSetImpl changeSet = ChangeSetImpl.load(changeSetId, session, getWorkingTripleStore());
        if (!ChangeSet.Status.APPROVED.equals(changeSet.getCurrentState())) {
            throw new IllegalStateException("ChangeSet is not in the Approved state.");
        }

        final GovernedChanges governedChanges = changeSet.allGovernedChanges();
        // The governed changes are turned into triple changes here, before the state switch, and
        // reach only the runtime store, inside the transaction below.
        final TripleChanges tripleChanges = governedChanges.asTripleChanges();

        // Alter working triples and working model
        changeSet.setCurrentState(ChangeSet.Status.PUBLISHED);

        ChangeHistoryImpl changeHistory = ChangeHistoryImpl.create(changeSetId, session);
        changeHistory.setChangeSetAction(ChangeHistory.ChangeSetAction.actionOf(ChangeSet.Status.APPROVED, ChangeSet.Status.PUBLISHED));
        addHistoryInfo(info, changeHistory);

        changeSet.addChangeHistory(changeHistory.getId());

        // The working model takes the session's state, history and link changes, and the runtime
        // store takes the governed triples, in one transaction. This uses the apply overload
        // without the -1L argument, so no VersionMismatchException is mapped to
        // IllegalStateException here.
        Callable callable = new Callable() {
            @Override
            public Object call() {
                getWorkingModelAccess().applyChangesInternal(session.asModelChanges());
                getRuntimeTripleStore().applyChanges(tripleChanges);
                return null;
            }
        };

        doInTransaction(callable);
    }

    @Override
    public void reject(String changeSetId) throws IllegalStateException {
        reject(changeSetId, null);
    }

    @Override
    public void reject(final String changeSetId, final ActionInfo info) throws IllegalStateException {
        Callable callable = new Callable() {
            @Override
            public Object call() {
                // Only a PENDING set can be rejected; it returns to DRAFT and, if it has a change
                // submission id, is cancelled in the same transaction.
                alterState(changeSetId, info, ChangeSet.Status.PENDING, ChangeSet.Status.DRAFT);
                cancelFromStudio(changeSetId, info);
                return null;
            }
        };

        doInTransaction(callable);
    }

    @Override
    public void rejectAndCancel(String changeSetId) throws IllegalStateException {
        rejectAndCancel(changeSetId, null);
    }

    @Override
    public void rejectAndCancel(final String changeSetId, final ActionInfo info) throws IllegalStateException {
        // reject leaves the set in DRAFT, which is the only state cancel accepts. In the reverse
        // order, cancel would throw IllegalStateException on a PENDING set. A set with a Studio
        // submission id is cancelled by reject already.
        Callable callable = new Callable() {
            @Override
            public Object call() {
                reject(changeSetId, info);
                // The state is reloaded in a fresh session after reject, so a set already
                // CANCELLED is not cancelled a second time, which would throw.
                if (ChangeSet.Status.DRAFT.equals(loadById(changeSetId).getCurrentState())) {
                    cancel(changeSetId, info);
                }

                return null;
            }
        };

        doInTransaction(callable);
    }

    /**
     * Requires DRAFT, records the DRAFT to CANCELLED history, creates a ChangeRecord that carries
     * submissionId when one is given, and reverses the set's governed changes.
     */
    private void cancelInternal(String changeSetId, ActionInfo info, String submissionId) throws IllegalStateException {
        final InstanceAccess session = newGenericSession();
        final ChangeSetImpl changeSet = ChangeSetImpl.load(changeSetId, session, getWorkingTripleStore());
        if (!ChangeSet.Status.DRAFT.equals(changeSet.getCurrentState())) {
            throw new IllegalStateException("ChangeSet is not in the " + ChangeSet.Status.DRAFT + " state.");
        }

        changeSet.setCurrentState(ChangeSet.Status.CANCELLED);

        ChangeHistoryImpl changeHistory = ChangeHistoryImpl.create(changeSetId, session);
        changeHistory.setChangeSetAction(ChangeHistory.ChangeSetAction.actionOf(ChangeSet.Status.DRAFT, ChangeSet.Status.CANCELLED));
        addHistoryInfo(info, changeHistory);

        changeSet.addChangeHistory(changeHistory.getId());

        final ChangeRecordImpl changeRecord = ChangeRecordImpl.create(session, getWorkingTripleStore());
        if (null != submissionId) {
            changeRecord.setChangeSubmissionId(submissionId);
        }

        final GovernedChanges governedChanges = changeSet.allGovernedChanges();
        // The undo operations join the same session changes, so the state, history, record and
        // reversal reach the working model in a single apply call.
        Collection<ChangeOperation> changeOps = governedChanges.asChangeOpsForUndo();

        ModelChanges toApply = session.asModelChanges();
        toApply.addAllOperations(changeOps);
        getWorkingModelAccess().applyChangesInternal(toApply);
    }

    private void addHistoryInfo(final ActionInfo info, final ChangeHistoryImpl changeHistory) {
        // A null info, or a null comment or user in it, leaves that value unset on the history
        // entry.
        if (null == info) {
            return;
        }
        if (null != info.getComment()) {
            changeHistory.setComment(info.getComment());
        }
        if (null != info.getUser()) {
            changeHistory.setCreatedBy(info.getUser());
        }
    }

    private void cancelFromStudio(String changeSetId, ActionInfo info) {
        // Only a set with a change submission id is cancelled; it must already be DRAFT, as reject
        // and defer leave it, or cancelInternal throws.
        String submissionId = getChangeSubmissionId(changeSetId);
        if (null != submissionId) {
            cancelInternal(changeSetId, info, submissionId);
        }
    }

    /**
     * Shared transition step: approving a DRAFT set, for example, fails with a message saying it
     * is not in the PENDING state.
     */
    private void alterState(String changeSetId, ActionInfo info, ChangeSet.Status from, ChangeSet.Status to) {
        final InstanceAccess session = newGenericSession();
        final ChangeSetImpl changeSet = ChangeSetImpl.load(changeSetId, session, getWorkingTripleStore());
        if (!from.equals(changeSet.getCurrentState())) {
            throw new IllegalStateException("ChangeSet is not in the " + from + " state.");
        }

        // Alter working triples and working model
        changeSet.setCurrentState(to);

        ChangeHistoryImpl changeHistory = ChangeHistoryImpl.create(changeSetId, session);
        changeHistory.setChangeSetAction(ChangeHistory.ChangeSetAction.actionOf(from, to));
        addHistoryInfo(info, changeHistory);

        changeSet.addChangeHistory(changeHistory.getId());

        try {
            // A VersionMismatchException from this overload is rethrown as IllegalStateException,
            // the same type callers get for a wrong state.
            getWorkingModelAccess().applyChangesInternal(session.asModelChanges(), -1L);
        } catch (VersionMismatchException e) {
            throw new IllegalStateException("ChangeSet was modified concurrently.", e);
        }
    }

    /**
     * IllegalStateException passes through unchanged, so callers still see state errors; every
     * other exception, checked or not, is wrapped in RuntimeException.
     */
    private void doInTransaction(Callable callable) {
        TripleStore tripleStore = getWorkingTripleStore();
        TransactionProvider tp = tripleStore.getFeature(TransactionProvider.class);
        try {
            tp.doInTransaction(callable);
        } catch (IllegalStateException isx) {
            throw isx;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public boolean isLocked(CUri topLevelObject, String changeSetId) {
        long version = getWorkingTripleStore().getCurrentVersion();

        TripleQuery tripleQuery = new TripleQuery();
        QueryArc actives = arcForActiveChangeSets(tripleQuery);
        String csSymbol = actives.getSubject().getSymbol();
        String csStateSymbol = actives.getObject().getSymbol();

        // Make current
        RangeConstraint.GREATER_THAN.restrict(actives.getEndConstraint(), version);

        // Joins change records that belong in the active set with records whose top-level CUri is
        // topLevelObject, so each row names a set that holds a change to that object.
        QueryArc groupedInArc = tripleQuery.arc("cr", "grouped-in", csSymbol);
        groupedInArc.getPredicate().setExact("http://www.w3.org/2001/XMLSchema#anyURI", ChangeSetOntology.BELONGS_IN_PROPERTY);
        RangeConstraint.GREATER_THAN.restrict(groupedInArc.getEndConstraint(), version);

        QueryArc changeOfArc = tripleQuery.arc("cr", "change-of", "?tlo");
        changeOfArc.getPredicate().setExact("http://www.w3.org/2001/XMLSchema#anyURI", ChangeSetOntology.TOP_LEVEL_CURI_PROPERTY);
        changeOfArc.getObject().setExact("http://www.w3.org/2001/XMLSchema#anyURI", topLevelObject);

        // Columns follow addResult order: column 1 is the set id and column 2 its state.
        tripleQuery.addResult(csSymbol);

        tripleQuery.addResult(csStateSymbol);

        TripleResultSet results = getWorkingTripleStore().resultsForQuery(tripleQuery);
        int size = results.size();
        assert size <= 1 : "Developer assumption violated; there can be at most one active ChangeSet per Top Level Object, but "
                + "GovernedAccess#isLocked found " + size + ".";
        if (0 == size) {
            return false;
        }

        results.next(); // Get the first result
        String csId = results.getAs(1, String.class);
        ChangeSet.Status csStatus = ChangeSet.Status.toStatus(results.getAs(2, String.class));

        // Only the caller's own set in DRAFT leaves the object unlocked. With set A in DRAFT
        // holding the object, isLocked(obj, "A") is false and isLocked(obj, "B") is true; once A
        // is PENDING, both calls return true.
        if (changeSetId.equals(csId) && ChangeSet.Status.DRAFT.equals(csStatus)) {
            return false;
        }

        return true;
    }

    @Deprecated
    @Override
    public List<String> listNonTerminalChangeSetIds() {
        // Returns the same list as getActiveChangeSets.
        return getActiveChangeSets();
    }

    @Override
    public List<String> getActiveChangeSets() {
        TripleQuery tripleQuery = new TripleQuery();
        QueryArc queryArc = arcForActiveChangeSets(tripleQuery);

        tripleQuery.addResult(queryArc.getSubject());

        TripleResultSet results = getWorkingTripleStore().resultsForQuery(tripleQuery);
        return results.listAs(1, String.class);
    }

    /**
     * Adds the state arc to the given query and returns it, so callers can add constraints and
     * results on its symbols; the states are read as of the current version.
     */
    private QueryArc arcForActiveChangeSets(TripleQuery tripleQuery) {
        QueryArc queryArc = tripleQuery.arc("cs", "state", "active-states");
        queryArc.getPredicate().setExact("http://www.w3.org/2001/XMLSchema#anyURI", ChangeSetOntology.CHANGE_SET_STATE_PROPERTY);

        queryArc.getObject().setConstraint(
                new OneOfConstraint("http://www.w3.org/2001/XMLSchema#string", ChangeSet.Status.DRAFT.getOntologyValue(), ChangeSet.Status.PENDING.getOntologyValue(),
                        ChangeSet.Status.APPROVED.getOntologyValue()));
        queryArc.setEffectiveAt(getWorkingTripleStore().getCurrentVersion());

        return queryArc;
    }

    /**
     * Finds the submission id on a change record tracked by a change that belongs in the set bound
     * to ?_0 through uriParam.
     */
    private static final String SUBMISSION_ID_QUERY = //
            "select ?changeId where (?changeRecord <" + ChangeSetOntology.CHANGE_SUBMISSION_ID + "> ?changeId)," + //
                    "(?change <" + ChangeSetOntology.TRACKS_CHANGES_IN_PROPERTY + "> ?changeRecord), " + //
                    "(?change <" + ChangeSetOntology.BELONGS_IN_PROPERTY + "> ?_0)";

    private String getChangeSubmissionId(String changeSetId) {
        ModelQuery mq = getWorkingModelAccess().explicitQuery("find change submission id", SUBMISSION_ID_QUERY);
        mq.uriParam(changeSetId);

        @SuppressWarnings("rawtypes")
        List results = getWorkingModelAccess().find(String.class, mq);
        // No matching record yields null, and when there are several only the first is used.
        if (results.isEmpty()) {
            return null;
        }

        return (String) results.get(0);
    }

    /**
     * Every operation gets its own session, and its edits reach the working model only when its
     * changes are applied.
     */
    private InstanceAccess newGenericSession() {
        return getWorkingDocAccess().asModelAccess().createSession(-1L, SessionMode.GOVERNANCE_READ_WRITE_SESSION,
                new GenericInterfaceFamily());
    }

    private ModelAccessInternal getWorkingModelAccess() {

        ModelAccess mA = getWorkingDocAccess().asModelAccess();

        return mA.getFeature(ModelAccessInternal.class);
    }

    @Override
    public ChangeSet createChangeSet() {
        final InstanceAccess session = newGenericSession();

        // The new set exists only in the session until the next line applies its changes.
        final ChangeSet changeSet = ChangeSet.create(session, getWorkingTripleStore());
        getWorkingModelAccess().applyChangesInternal(session.asModelChanges());
        return changeSet;
    }

    @Override
    public ChangeSet getChangeSetForChangeSubmission(String submissionId) {
        // Lookup only; this session's changes are never applied.
        final InstanceAccess session = newGenericSession();

        return ChangeSet.getChangeSetForChangeSubmissionId(submissionId, session, getWorkingTripleStore());
    }

    @Override
    public ChangeSet loadById(String changeSetId) {
        return ChangeSet.loadById(changeSetId, newGenericSession(), getWorkingTripleStore());
    }

    @Override
    public ChangeSet loadById(String changeSetId, InstanceAccess session) {
        return ChangeSet.loadById(changeSetId, session, getWorkingTripleStore());
    }

    @Override
    public ChangeSet updateById(String changeSetId, ChangeSetUpdateJob changeSetUpdateJob) {
        final InstanceAccess session = newGenericSession();
        final ChangeSet changeSet = loadById(changeSetId, session);
        // The job edits the set inside the session, and its changes are then applied with no state
        // check and no transaction.
        changeSetUpdateJob.update(changeSet, session);

        ModelAccessInternal mai = getWorkingModelAccess();
        mai.applyChangesInternal(session.asModelChanges());

        return changeSet;
    }
}
