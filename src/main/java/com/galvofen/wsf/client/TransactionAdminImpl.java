package com.galvofen.wsf.client;

import com.galvofen.wsf.modelstore.adapter.AdapterObjectAdminSupport;

import java.net.URI;

/**
 * Standard implementation of the admin operations in support of adapter objects.
 *
 */
public class TransactionAdminImpl
    extends AdapterObjectAdminSupport implements TransactionAdmin
{

    protected URI getOntologyNamespace() {
        return null;
    }

    protected URI getInstanceNamespace() {
        return null;
    }

    /**
     * Runs the task synchronously on the calling thread, and any exception it throws reaches the
     * caller unchanged.
     */
    public void execute(final Runnable r) {
        r.run();
    }
}
