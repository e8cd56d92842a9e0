package com.ibm.tyto.governance.events;

/**
 * Told of governance events by a {@link GovernanceEventEmitter}; each method does nothing unless
 * overridden.
 */
public abstract class GovernanceListener {

    /**
     * A governed commit has recorded its changes in a new change set. Called in the commit's
     * transaction: an exception rolls the commit back.
     */
    public void onGovernedCommit(GovernanceEvent event) {
    }
}
