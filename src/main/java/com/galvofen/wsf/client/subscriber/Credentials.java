package com.galvofen.wsf.client.subscriber;

import java.util.Date;

/**
 * Hold a reference to the user for whom the credentials apply, along with
 * the date when the user authenticated and a session key that must be used
 * with all requests.
 */
public interface Credentials {
    /**
     * Get the user to which the credentials applied.
     *
     * @return user.
     */
    public User getUser();

    /**
     * Get the date recorded when the credentials were created.
     *
     * @return date.
     */
    public Date getDate();

    /**
     * Get the session key to be used when interacting with the system on behalf
     * of the user.
     *
     * @return session key.
     */
    public String getSessionKey();
}
