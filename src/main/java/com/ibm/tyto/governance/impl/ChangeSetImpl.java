/*
 * Wraps one change-set thing together with the session that writes it and the working store it is
 * numbered and versioned in. create numbers a new set through the store's counter and starts it in
 * DRAFT; load and forChangeSubmission reopen an existing set. addChange writes a change thing that
 * links the set, a top-level object and a change record. allGovernedChanges queries the versions
 * of those records and passes them, sorted, to GovernedChanges. getChangeHistory orders the set's
 * entries by the working version in which the store first saw each entry.
 */
package com.ibm.tyto.governance.impl;

import com.galvofen.framework.model.ModelQuery;
import com.galvofen.framework.triples.TripleStore;
import com.galvofen.framework.triples.VersionInfo;
import com.galvofen.wsf.modelstore.InstanceAccess;
import com.galvofen.wsf.support.types.TypedLexicalValue;
import com.galvofen.wsf.support.uri.CUri;
import com.galvofen.wsf.support.uri.UUIDGenerator;
import com.ibm.tyto.governance.ChangeHistory;
import com.ibm.tyto.governance.ChangeSet;
import com.ibm.ws.fabric.modelstore.session.IPersistedObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * A change set as a thing of a governance session; what is set on it reaches the store with the
 * session's changes.
 */
public final class ChangeSetImpl extends ChangeSet {

    /**
     * Walks from the submission id to its change record, from the record to each change that
     * tracks it, and from each change to its set. The ?_0 slot is bound by literalParam, and
     * several rows can match.
     */
    private static final String FOR_SUBMISSION = "select ?cs where (?record <"
        + ChangeSetOntology.CHANGE_SUBMISSION_ID + "> ?_0), (?change <"
        + ChangeSetOntology.TRACKS_CHANGES_IN_PROPERTY + "> ?record), (?change <"
        + ChangeSetOntology.BELONGS_IN_PROPERTY + "> ?cs)";

    /**
     * Gives one row per change of the set, so several changes that share a record repeat that
     * record's version. The TreeSet in allGovernedChanges collapses these repeats.
     */
    private static final String RECORDED_VERSIONS = "select ?v where (?change <"
        + ChangeSetOntology.BELONGS_IN_PROPERTY + "> ?_0), (?change <"
        + ChangeSetOntology.TRACKS_CHANGES_IN_PROPERTY + "> ?record), (?record <"
        + ChangeSetOntology.RECORDED_AT_PROPERTY + "> ?v)";

    private final IPersistedObject _thing;
    private final InstanceAccess _session;
    private final TripleStore _store;

    private ChangeSetImpl(IPersistedObject thing, InstanceAccess session, TripleStore store) {
        _thing = thing;
        _session = session;
        _store = store;
    }

    public static ChangeSetImpl create(InstanceAccess session, TripleStore workingStore) {
        ChangeSetImpl changeSet = new ChangeSetImpl(Things.createNumbered(session, workingStore,
            "changeset-{0}", ChangeSetOntology.CHANGE_SET_TYPE), session, workingStore);
        // Setting the state right after creation makes every set made here start as a draft.
        changeSet.setCurrentState(Status.DRAFT);
        return changeSet;
    }

    /**
     * @throws com.galvofen.framework.model.NotFoundException when there is no such change set
     */
    public static ChangeSetImpl load(String changeSetId, InstanceAccess session,
            TripleStore workingStore) {
        return new ChangeSetImpl(Things.load(session, changeSetId,
            ChangeSetOntology.CHANGE_SET_TYPE), session, workingStore);
    }

    /** @return the change set with a change record of the submission, or null. */
    public static ChangeSetImpl forChangeSubmission(String submissionId, InstanceAccess session,
            TripleStore workingStore) {
        ModelQuery query = session.explicitQuery("change set of a submission", FOR_SUBMISSION);
        query.literalParam(submissionId);
        List<String> ids = session.find(String.class, query);
        // Only the first id found is used, so when several sets match, the one returned depends on
        // the order of the query's results.
        return ids.isEmpty() ? null : load(ids.get(0), session, workingStore);
    }

    @Override
    public String getId() {
        return _thing.getId();
    }

    @Override
    public Status getCurrentState() {
        return Status.toStatus(Things.value(_thing, ChangeSetOntology.CHANGE_SET_STATE_PROPERTY));
    }

    public void setCurrentState(Status state) {
        Things.setString(_thing, ChangeSetOntology.CHANGE_SET_STATE_PROPERTY,
            state.getOntologyValue());
    }

    public void addChangeHistory(String changeHistoryId) {
        // Adds a value rather than replacing one, so each call adds another history entry to the
        // set.
        _thing.addProperty(ChangeSetOntology.HISTORY_PROPERTY.asUri(),
            URI.create(changeHistoryId));
    }

    /**
     * The entries are in the order of the working versions that brought them; those not yet
     * committed come last.
     */
    @Override
    public List<ChangeHistory> getChangeHistory() {
        Map<Long, List<ChangeHistory>> byVersion = new TreeMap<Long, List<ChangeHistory>>();
        for (TypedLexicalValue id : Things.values(_thing, ChangeSetOntology.HISTORY_PROPERTY)) {
            // An entry the store has not seen yet gives null and is sorted last through
            // Long.MAX_VALUE. For example, entries introduced at versions 7 and 3 plus one
            // uncommitted entry come out as 3, 7, then the uncommitted one.
            VersionInfo introduced = _store.subjectIntroducedAt(CUri.create(id.getLexicalForm()));
            Long at = Long.valueOf(null == introduced ? Long.MAX_VALUE
                : introduced.getVersionNumber());
            // Entries introduced at the same version keep the order in which the property lists
            // them.
            List<ChangeHistory> entries = byVersion.get(at);
            if (null == entries) {
                entries = new ArrayList<ChangeHistory>();
                byVersion.put(at, entries);
            }
            entries.add(ChangeHistoryImpl.load(id.getLexicalForm(), _session));
        }
        List<ChangeHistory> history = new ArrayList<ChangeHistory>();
        for (List<ChangeHistory> entries : byVersion.values()) {
            history.addAll(entries);
        }
        return history;
    }

    /**
     * Records in the session that the set holds changes of a top-level object, made in the
     * record's version.
     */
    public void addChange(URI topLevelObject, ChangeRecordImpl record) {
        // The change's URI is built from the set's id. For a set made by create, that id lies in
        // the bookkeeping namespace, so GovernedChanges leaves the change out of the net changes.
        IPersistedObject change = Things.create(_session, URI.create(getId() + "-change-"
            + UUIDGenerator.generate()), ChangeSetOntology.CHANGE_TYPE);
        change.setProperty(ChangeSetOntology.BELONGS_IN_PROPERTY,
            TypedLexicalValue.forUri(URI.create(getId())));
        change.setProperty(ChangeSetOntology.TOP_LEVEL_CURI_PROPERTY,
            TypedLexicalValue.forUri(topLevelObject));
        change.setProperty(ChangeSetOntology.TRACKS_CHANGES_IN_PROPERTY,
            TypedLexicalValue.forUri(URI.create(record.getId())));
    }

    /**
     * @return the net changes of the set's change records, as stored at the session's version.
     */
    public GovernedChanges allGovernedChanges() {
        ModelQuery query = _session.explicitQuery("versions of a change set", RECORDED_VERSIONS);
        query.uriParam(getId());
        SortedSet<Long> versions = new TreeSet<Long>();
        // The recordedAt values are parsed back from the xsd:long lexical form. The TreeSet sorts
        // them in ascending order, as atVersions needs, and drops repeats.
        for (TypedLexicalValue v : _session.find(TypedLexicalValue.class, query)) {
            versions.add(Long.valueOf(v.getLexicalForm()));
        }
        return GovernedChanges.atVersions(_store, versions);
    }
}
