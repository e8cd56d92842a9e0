package com.ibm.tyto.governance.impl;

import com.galvofen.wsf.support.uri.CUri;

/**
 * Names of the governance bookkeeping in the working store. A change set has a state and its
 * history entries; a change of a top-level object belongs in a change set and tracks its changes
 * in change records; a change record names the working version its changes were made at, and
 * the submission they came with. The bookkeeping things all have URIs in {@link #INSTANCE_NS},
 * which keeps them apart from the governed changes.
 */
public final class ChangeSetOntology {

    private static final String NS = "http://com.ibm.tyto/governance#";

    /** The namespace of the change sets, changes, change records and history entries. */
    public static final CUri INSTANCE_NS = CUri.create("http://com.ibm.tyto/governance-inst#");

    public static final CUri CHANGE_SET_TYPE = CUri.create(NS + "ChangeSet");
    public static final CUri CHANGE_TYPE = CUri.create(NS + "Change");
    public static final CUri CHANGE_RECORD_TYPE = CUri.create(NS + "ChangeRecord");
    public static final CUri CHANGE_HISTORY_TYPE = CUri.create(NS + "ChangeHistory");

    /** The state of a change set: the ontology value of a ChangeSet.Status. */
    public static final CUri CHANGE_SET_STATE_PROPERTY = CUri.create(NS + "state");
    /** A history entry of a change set. */
    public static final CUri HISTORY_PROPERTY = CUri.create(NS + "history");
    /** The change set a change belongs in. */
    public static final CUri BELONGS_IN_PROPERTY = CUri.create(NS + "belongsIn");
    /** The top-level object a change is of. */
    public static final CUri TOP_LEVEL_CURI_PROPERTY = CUri.create(NS + "topLevelObject");
    /** A change record of a change. */
    public static final CUri TRACKS_CHANGES_IN_PROPERTY = CUri.create(NS + "tracksChangesIn");
    /** The submission id of a change record. */
    public static final CUri CHANGE_SUBMISSION_ID = CUri.create(NS + "changeSubmissionId");
    /** The working version at which the changes of a change record were made. */
    public static final CUri RECORDED_AT_PROPERTY = CUri.create(NS + "recordedAt");
    /** The action of a history entry: the name of a ChangeHistory.ChangeSetAction. */
    public static final CUri ACTION_PROPERTY = CUri.create(NS + "action");
    public static final CUri COMMENT_PROPERTY = CUri.create(NS + "comment");
    public static final CUri CREATED_BY_PROPERTY = CUri.create(NS + "createdBy");

    private ChangeSetOntology() {
    }

    /** @return true for a URI of the governance bookkeeping. */
    public static boolean isBookkeeping(CUri uri) {
        return INSTANCE_NS.equals(uri.getNamespaceUri());
    }
}
