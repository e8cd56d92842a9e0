package com.ibm.tyto.transaction;

import java.util.concurrent.Callable;

import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Runs work in a transaction of the store's transaction manager, joining one already running.
 * Any exception rolls the transaction back and reaches the caller as it was thrown.
 */
public class TransactionProvider {

    private PlatformTransactionManager _transactionManager;

    public Object doInTransaction(final Callable work) throws Exception {
        TransactionTemplate template = new TransactionTemplate(_transactionManager);
        try {
            return template.execute(new TransactionCallback() {
                public Object doInTransaction(TransactionStatus status) {
                    try {
                        return work.call();
                    } catch (RuntimeException e) {
                        throw e;
                    } catch (Exception e) {
                        throw new CheckedFailure(e);
                    }
                }
            });
        } catch (CheckedFailure f) {
            throw (Exception) f.getCause();
        }
    }

    public void setTransactionManager(PlatformTransactionManager transactionManager) {
        _transactionManager = transactionManager;
    }

    public PlatformTransactionManager getTransactionManager() {
        return _transactionManager;
    }

    /** Carries a checked exception through the template, which rolls back on it. */
    private static final class CheckedFailure extends RuntimeException {
        private static final long serialVersionUID = 1L;

        CheckedFailure(Exception cause) {
            super(cause);
        }
    }
}
