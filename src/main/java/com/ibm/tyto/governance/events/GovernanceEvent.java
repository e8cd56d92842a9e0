package com.ibm.tyto.governance.events;

import com.galvofen.wsf.modelstore.GovernedCommitInfo;
import com.ibm.tyto.governance.GovernedAccess;

/**
 * A governed commit: the change set that holds its changes and what the commit said of itself.
 */
public class GovernanceEvent {

    private final GovernedAccess _governedAccess;
    private final String _changeSetId;
    private final GovernedCommitInfo _governedCommitInfo;

    public GovernanceEvent(GovernedAccess governedAccess, String changeSetId,
            GovernedCommitInfo governedCommitInfo) {
        _governedAccess = governedAccess;
        _changeSetId = changeSetId;
        _governedCommitInfo = governedCommitInfo;
    }

    /** @return true when the commit asked for its changes to be published at once. */
    public boolean autoPublishRequested() {
        return null != _governedCommitInfo && _governedCommitInfo.isAutopublish();
    }

    public GovernedAccess getGovernedAccess() {
        return _governedAccess;
    }

    public String getChangeSetId() {
        return _changeSetId;
    }

    /** @return the commit's info, or null. */
    public GovernedCommitInfo getGovernedCommitInfo() {
        return _governedCommitInfo;
    }
}
