package com.galvofen.wsf.client.subscriber;

import com.galvofen.wsf.modelstore.adapter.AdapterObjectAdmin;

/**
 * User administration interface
 */
public interface UserAdmin extends AdapterObjectAdmin {


    /**
     * Creates a new user, but does not persist it yet.
     *
     * @param userName User's user name. The user name is immutable
     * @return the User instance
     */
    public User newUser(String userName);
    /**
     * Fetches a user from the system by its user id.
     *
     * @param userId User's user id
     * @return the User instance
     */
    public User getUser(String userId);

    /**
     * Check whether the user name is already taken by an existing user.
     * @param userName User's user name
     * @return <code>true</code> if there is a user in the system with the
     *         given user name, <code>false</code> if not.
     */
    public boolean isUsernameTaken(String userName);

    /**
     * Returns the user object for the given user name. User names in Fabric
     * are immutable.
     *
     * @param userName User's user name
     * @return the User instance or <code>null</code> if no such user exists
     */
    public User findUserFromUsername(String userName);

    /**
     * Returns the user object for the given user email.
     *
     * @param email User's user email
     * @return the User instance or <code>null</code> if no such user exists
     */
    public User findUserFromEmail(String email);
    /**
     * Persist a user's changes to the system
     * @param user the User
     */
    public void saveUser(User user);

    /**
     * Delete the user
     * @param user the User to delete
     */
    public void deleteUser(User user);

    /**
     * Add a SubscriberAttribute to a user
     * @param subscriberId a subscriberId
     * @param resourceId id of a resource in Fabric
     * @param value an attribute value for the user
     * @return the SubscriberAttribute
     */
    public SubscriberAttribute addSubscriberAttribute(String subscriberId, String
    		resourceId, String value);
}
