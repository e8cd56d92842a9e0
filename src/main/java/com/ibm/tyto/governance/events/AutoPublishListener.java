/*
 * Runs, at commit time, the submit, approve and publish steps for change sets whose governance
 * event asks for auto-publish. One shared instance handles each governed commit. When the flag is
 * set, it builds a task that locks the working triple store and then moves the change set through
 * the three steps in order. That task runs inside a transaction taken from the store's transaction
 * feature.
 */
package com.ibm.tyto.governance.events;

import com.ibm.tyto.governance.ActionInfo;
import com.ibm.tyto.governance.GovernedAccess;
import com.ibm.tyto.transaction.TransactionProvider;

import java.util.concurrent.Callable;

/**
 * An implementation of the listener API that listens for governance events
 * marked for auto-publish and submits, approves and publishes them immediately.
 */
public final class AutoPublishListener extends GovernanceListener {
    
    private static final AutoPublishListener INSTANCE = new AutoPublishListener();
    
    public static AutoPublishListener getInstance() {
        return INSTANCE;
    }

    private AutoPublishListener() {
    }

    @Override
    public void onGovernedCommit(final GovernanceEvent event) {
        if (event.autoPublishRequested()) {
            final GovernedAccess governedAccess = event.getGovernedAccess();
            
            // All three steps share one ActionInfo copied from the commit info, or null when the
            // event carries none.
            final ActionInfo info = null == event.getGovernedCommitInfo() ? null : new ActionInfo(
                    event.getGovernedCommitInfo());
            
            final Callable<Object> callable = new Callable<Object>() {
                public Object call() {
                    // The lock is taken inside the transaction, before any of the three steps run.
                    governedAccess.getWorkingTripleStore().lock();
                    
                    governedAccess.submit(event.getChangeSetId(), info);
                    governedAccess.approve(event.getChangeSetId(), info);
                    governedAccess.publish(event.getChangeSetId(), info);
                    
                    return null;
                }
            };
            
            final TransactionProvider transactionProvider = governedAccess.getWorkingTripleStore().getFeature(
                    TransactionProvider.class);
            
            try {
                transactionProvider.doInTransaction(callable);
            }
            catch (final Exception ex) {
                // Checked exceptions from the transaction are rethrown unchecked, since
                // onGovernedCommit declares none.
                throw new RuntimeException(ex);
            }
        }
    }
}
