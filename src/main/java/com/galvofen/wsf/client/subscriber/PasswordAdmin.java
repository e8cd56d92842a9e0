package com.galvofen.wsf.client.subscriber;

import com.galvofen.wsf.modelstore.adapter.AdapterObjectAdmin;

/**
 * This interface defines a general system-wide object request broker. It
 * supports setting passwords independent of user authorization and
 * business policies.
 */
public interface PasswordAdmin extends AdapterObjectAdmin {
    /**
     * Sets a password for the user.
     *
     * @param userId the user identifier.
     * @param password the initial password.
     */
    void savePassword(String userId, String password, boolean resetRequired);
}
