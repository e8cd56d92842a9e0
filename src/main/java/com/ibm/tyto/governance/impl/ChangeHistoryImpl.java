/*
 * Wraps one persisted thing of the change-history type and keeps its action, comment and creator
 * as string properties, read and written through Things. create makes a new entry whose URI starts
 * with the change set's id, and load reopens an entry by id. Each getter returns the first stored
 * value, or null when none is set.
 */
package com.ibm.tyto.governance.impl;

import com.galvofen.wsf.modelstore.InstanceAccess;
import com.galvofen.wsf.support.uri.UUIDGenerator;
import com.ibm.tyto.governance.ChangeHistory;
import com.ibm.ws.fabric.modelstore.session.IPersistedObject;

import java.net.URI;

/**
 * A history entry of a change set, as a thing of a governance session.
 */
public final class ChangeHistoryImpl implements ChangeHistory {

    /**
     * The session's thing. Every getter and setter goes straight to its properties, so nothing is
     * cached here.
     */
    private final IPersistedObject _thing;

    private ChangeHistoryImpl(IPersistedObject thing) {
        _thing = thing;
    }

    /**
     * Makes a new entry for a change set, named after it; the set lists it once
     * {@link ChangeSetImpl#addChangeHistory(String)} is called.
     */
    public static ChangeHistoryImpl create(String changeSetId, InstanceAccess session) {
        // The "-history-" part and the generated suffix follow the set's id. Two entries of one
        // set therefore get different URIs, while both still begin with the set's id.
        return new ChangeHistoryImpl(Things.create(session, URI.create(changeSetId + "-history-"
            + UUIDGenerator.generate()), ChangeSetOntology.CHANGE_HISTORY_TYPE));
    }

    static ChangeHistoryImpl load(String id, InstanceAccess session) {
        // Uses a must-exist load of the history type, so an unknown id fails instead of giving an
        // empty entry.
        return new ChangeHistoryImpl(Things.load(session, id,
            ChangeSetOntology.CHANGE_HISTORY_TYPE));
    }

    public String getId() {
        return _thing.getId();
    }

    public ChangeSetAction getChangeSetAction() {
        String action = Things.value(_thing, ChangeSetOntology.ACTION_PROPERTY);
        // The action is stored as the enum constant's name. A stored text that names no constant
        // makes valueOf throw IllegalArgumentException; with no value stored the result is null.
        return null == action ? null : ChangeSetAction.valueOf(action);
    }

    public void setChangeSetAction(ChangeSetAction action) {
        // The action must not be null, because name() is called on it.
        Things.setString(_thing, ChangeSetOntology.ACTION_PROPERTY, action.name());
    }

    public String getComment() {
        return Things.value(_thing, ChangeSetOntology.COMMENT_PROPERTY);
    }

    public void setComment(String comment) {
        Things.setString(_thing, ChangeSetOntology.COMMENT_PROPERTY, comment);
    }

    public String getCreatedBy() {
        return Things.value(_thing, ChangeSetOntology.CREATED_BY_PROPERTY);
    }

    public void setCreatedBy(String user) {
        Things.setString(_thing, ChangeSetOntology.CREATED_BY_PROPERTY, user);
    }
}
