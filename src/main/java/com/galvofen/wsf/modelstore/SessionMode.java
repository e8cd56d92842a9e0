package com.galvofen.wsf.modelstore;

/**
 * What a session may do with its things. A session created without a mode is read-only.
 */
public enum SessionMode {

    /** Things can be read and queried, not changed. */
    READ_ONLY_SESSION,

    /**
     * Things can be created and changed; a commit (or a governed commit) writes the changes of
     * the things that were saved or deleted.
     */
    SAVE_ENABLES_COMMIT,

    /**
     * Things can be created and changed; every change is in {@link InstanceAccess#asModelChanges()},
     * which governance applies to the store itself.
     */
    GOVERNANCE_READ_WRITE_SESSION
}
