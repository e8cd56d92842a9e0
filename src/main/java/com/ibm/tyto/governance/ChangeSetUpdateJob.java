package com.ibm.tyto.governance;

import com.galvofen.wsf.modelstore.InstanceAccess;

/**
 * Work on a change set, done in a governance session; its changes are applied as one batch when
 * the job returns (see {@link GovernedAccess#updateById}).
 */
public interface ChangeSetUpdateJob {

    void update(ChangeSet changeSet, InstanceAccess session);
}
