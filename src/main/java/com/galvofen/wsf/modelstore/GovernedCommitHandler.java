package com.galvofen.wsf.modelstore;

import com.galvofen.framework.model.changes.ModelChanges;

/**
 * Governance of the changes of a session: the feature a governed commit hands its changes to,
 * looked up on the session's {@link ModelAccess}. Without it a governed commit is a plain commit.
 */
public interface GovernedCommitHandler {

    /**
     * Records and applies the changes under governance.
     *
     * @return the version of the store that holds the changes.
     */
    long governedCommit(ModelChanges changes, GovernedCommitInfo info);
}
