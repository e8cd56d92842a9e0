package com.galvofen.wsf.client;

import com.galvofen.wsf.modelstore.adapter.AdapterObjectAdmin;

/** API for administering managed transactions in the server.
 */
public interface TransactionAdmin extends AdapterObjectAdmin {

    /**
     * Implementations decide how the task is wrapped; TransactionAdminImpl runs it directly.
     */
    public void execute(final Runnable r);
}
