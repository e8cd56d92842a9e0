package com.ibm.tyto.governance.impl;

import com.galvofen.framework.triples.TripleStore;
import com.galvofen.wsf.modelstore.InstanceAccess;
import com.galvofen.wsf.support.types.TypedLexicalValue;
import com.ibm.ws.fabric.modelstore.session.IPersistedObject;

/**
 * A record of changes made to the working store at one version, as a thing of a governance
 * session.
 */
public final class ChangeRecordImpl {

    private static final String XSD_LONG = "http://www.w3.org/2001/XMLSchema#long";

    private final IPersistedObject _thing;

    private ChangeRecordImpl(IPersistedObject thing) {
        _thing = thing;
    }

    /**
     * Makes a new record of the next version of the working store: the session's changes must
     * be the next ones applied to it (under its lock, or in the transaction that applies them).
     */
    public static ChangeRecordImpl create(InstanceAccess session, TripleStore workingStore) {
        IPersistedObject thing = Things.createNumbered(session, workingStore, "changerecord-{0}",
            ChangeSetOntology.CHANGE_RECORD_TYPE);
        thing.setProperty(ChangeSetOntology.RECORDED_AT_PROPERTY, TypedLexicalValue.createTyped(
            XSD_LONG, Long.toString(workingStore.getCurrentVersion() + 1)));
        return new ChangeRecordImpl(thing);
    }

    public String getId() {
        return _thing.getId();
    }

    public void setChangeSubmissionId(String submissionId) {
        Things.setString(_thing, ChangeSetOntology.CHANGE_SUBMISSION_ID, submissionId);
    }
}
