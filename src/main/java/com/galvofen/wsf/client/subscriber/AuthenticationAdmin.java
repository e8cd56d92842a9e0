package com.galvofen.wsf.client.subscriber;

import com.galvofen.wsf.modelstore.adapter.AdapterObjectAdmin;

/**
 * This interface defines a general system-wide object request broker. It
 * supports managing authentication credentials independent of user 
 * authorization and business policies.
 */
public interface AuthenticationAdmin extends AdapterObjectAdmin {
    /**
     * Checks whether the specified credentials are valid for the user.
     *
     * @param username the name of the user.
     * @param password the password.
     * @return the object containing the user information and a session key if the
     * credentials are valid, or <code>null</code>, otherwise.
     */
    public Credentials login(String username, String password);

    /**
     * Checks whether the specified credentials are valid for the user.
     *
     * @param username the name of the user.
     * @param signedNonce a nonce value that has been signed by the user's private
     * key.
     * @return the user if the credentials are valid, or <code>null</code>, otherwise.
     */
    public User login(String username, byte[] signedNonce);

    /**
     * Logs out the user with the specified ID.
     *
     * @param username the name of the user.
     * @param sessionKey the value of the session key.
     */
    public void logout(String username, String sessionKey);
}
