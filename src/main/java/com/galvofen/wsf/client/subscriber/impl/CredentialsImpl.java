/*
 * Holds the result of a successful login: the authenticated user, plus a session key and a
 * timestamp that are both fixed when the object is constructed.
 */
package com.galvofen.wsf.client.subscriber.impl;

import com.galvofen.wsf.client.subscriber.Credentials;
import com.galvofen.wsf.client.subscriber.User;
import com.galvofen.wsf.support.uri.UUIDGenerator;

import java.util.Date;

/**
 * Implementation for storing credentials for an authenticated
 * User object.
 */
public class CredentialsImpl implements Credentials {

    /**
     * A fresh key is generated for each instance, so two logins by the same user get different
     * keys.
     */
    private String _sessionKey = UUIDGenerator.generate();
    private Date _date = new Date();
    private User _user;

    public CredentialsImpl(User user) {
        _user = user;
        
    }
    
    public Date getDate() {
        return _date;
    }

    public String getSessionKey() {
        return _sessionKey;
    }

    public User getUser() {
        return _user;
    }

}
