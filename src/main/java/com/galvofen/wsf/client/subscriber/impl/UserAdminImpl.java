/*
 * Creates, finds, saves and deletes users and attaches subscriber attributes, all through the base
 * admin helpers and their template. Name lookups run the named query client.user.byUserId, and
 * isUsernameTaken reuses that lookup, so both treat duplicates the same way. Ids passed to getUser
 * and addSubscriberAttribute are resolved with get, then checked by runtime type before the object
 * is returned or used.
 */
package com.galvofen.wsf.client.subscriber.impl;

import com.ibm.ws.fabric.client.g11n.CatalogClientApiGlobalization;
import com.ibm.ws.fabric.support.g11n.MLMessage;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.galvofen.wsf.client.subscriber.BaseSubscriberObject;
import com.galvofen.wsf.client.subscriber.Group;
import com.galvofen.wsf.client.subscriber.Organization;
import com.galvofen.wsf.client.subscriber.SubscriberAttribute;
import com.galvofen.wsf.client.subscriber.User;
import com.galvofen.wsf.client.subscriber.UserAdmin;
import com.galvofen.wsf.model.subscriber.IUser;
import com.galvofen.wsf.modelstore.adapter.AdapterObject;
import com.galvofen.wsf.modelstore.adapter.AdapterObjectQuery;

import java.util.Collection;
import java.util.List;

/**
 * user administration interface
 */
@SuppressWarnings("unchecked")
public class UserAdminImpl extends BaseSubscriberAdminImpl implements UserAdmin {
    private static final Translations TLNS
            = CatalogClientApiGlobalization.getTranslations();

    public User newUser(String username) {
    	checkAssert(username != null, TLNS.getMLMessage("clientapi.subscriber.non-null-user-name").toString());
    	
        User u = (User) create(User.class);
        // The name is written on the wrapped IUser because User.setUserId and User.setName always
        // throw UnsupportedOperationException. Label and user id both start as the given name, and
        // nothing is persisted until saveUser.
        IUser user = (IUser) u.getThing();
        user.setLabel(username);
        user.setUserId(username);
        return u;
    }

    public User getUser(String userId) {
    	checkAssert(userId != null, TLNS.getMLMessage("clientapi.subscriber.non-null-user-id").toString());
    	// Ids must contain '#', as full instance URIs do; a bare user name such as jdoe fails this
    	// assertion.
    	checkAssert(userId.indexOf('#') != -1, TLNS.getMLMessage("clientapi.subscriber.find-user-from-user-name").toString());
    	
		AdapterObject obj = get(userId);
		if (obj instanceof User) {
		    return (User)obj;
		}
        // When the id resolves to something other than a User, the message records the id, the
        // actual class and the object before throwing.
        MLMessage mlMsg = TLNS.getMLMessage("clientapi.subscriber.invalid-user-data-error");
        mlMsg.addArgument(userId);
        mlMsg.addArgument(obj.getClass().getName());
        mlMsg.addArgument(obj);
        throw new IllegalStateException(mlMsg.toString());
    }

    public User findUserFromUsername(String userName) {
    	checkAssert(userName != null, TLNS.getMLMessage("clientapi.subscriber.non-null-user-name").toString());
        AdapterObjectQuery query = getTemplate().namedQuery("client.user.byUserId");
        query.literalParam(userName);
        List<User> found = (List<User>) getTemplate().find(User.class, query);
        // Zero matches give null and one match gives that user. With several matches the first
        // read-only user wins; if none is read-only, a duplicate error is logged and the first
        // match is returned anyway, so two editable users named jdoe yield whichever the query
        // listed first.
        switch (found.size()) {
            case 0:
                return null;
            case 1:
                return found.get(0);
            default:
                for (User u : found) {
                    if (u.isReadOnly()) {
                        return u;
                    }
                }
                MLMessage mlMsg = TLNS.getMLMessage("clientapi.subscriber.duplicate-user-error");
                mlMsg.addArgument(userName);
                getLogger().error(mlMsg);
                return found.get(0);
        }
    }
    
    public boolean isUsernameTaken(String userName) {
	  	checkAssert(userName != null, TLNS.getMLMessage("clientapi.subscriber.non-null-user-name").toString());
        return findUserFromUsername(userName) != null;
    }
    
    public User findUserFromEmail(String email) {
	  	checkAssert(email != null, TLNS.getMLMessage("clientapi.subscriber.non-null-email").toString());
        // Matches on the emailAddress property through the base single-result lookup.
        return findOneThingByPropertyValue(User.class, "emailAddress", email);
    }

    public void saveUser(User user) {
    	checkAssert(user != null, TLNS.getMLMessage("clientapi.subscriber.non-null-user").toString());
        save(user);
    }


    public void deleteUser(User user) {
	  	checkAssert(user != null, TLNS.getMLMessage("clientapi.subscriber.non-null-user").toString());
        getTemplate().delete(user);
    }
    
    public Collection getAllUsers() {
        return findAllThings(User.class);
    }

    public SubscriberAttribute addSubscriberAttribute(String subscriberId, String resourceId, String value) {
        // The attribute is created and filled in before its subscriber is resolved; an id that is
        // not a user, group or organization throws before save, so nothing is persisted in that
        // case.
        SubscriberAttribute att = (SubscriberAttribute) create(SubscriberAttribute.class);
        att.setResourceId(resourceId);
        att.setValue(value);
        att.setSubscriber( getSubscriberFromId(subscriberId) );
        
        save(att);
        
        return att;        
    }
    
    /**
     * Return a subscriber (user, group or organization) from a subscriber id.
     * @param subscriberId The subscriber id
     * @return the corresponding subscriber for the given subscriberId
     * @throws IllegalStateException if the object is not a user, group or organization
     */
    private BaseSubscriberObject getSubscriberFromId(String subscriberId){
		// The id may name any of three subscriber kinds; the type tests pick the matching cast,
		// and any other type raises an IllegalStateException carrying the id and the class.
		AdapterObject obj = get(subscriberId);
		if (obj instanceof User) {
		    return (User)obj;
		} else if (obj instanceof Group) {
		    return (Group)obj;
		} else if (obj instanceof Organization) {
            return (Organization)obj;
        } else {
			MLMessage mlMsg = TLNS.getMLMessage("clientapi.subscriber.invalid-subscriber-data-error");
			mlMsg.addArgument(subscriberId);
	        mlMsg.addArgument(obj.getClass().getName());
	        mlMsg.addArgument(obj);
	        throw new IllegalStateException(mlMsg.toString());
        }
    }
}
