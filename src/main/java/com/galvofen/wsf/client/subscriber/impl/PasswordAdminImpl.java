/*
 * Replaces a user's password by hashing the plain text with Crypt.encryptPassword, the same
 * routine AuthenticationAdminImpl.login(String, String) applies before it compares, so a password
 * saved here matches at the next login.
 */
package com.galvofen.wsf.client.subscriber.impl;

import com.ibm.ws.fabric.client.g11n.CatalogClientApiGlobalization;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.galvofen.framework.support.security.Crypt;
import com.galvofen.wsf.client.subscriber.PasswordAdmin;
import com.galvofen.wsf.client.subscriber.User;
import com.galvofen.wsf.client.subscriber.UserAdmin;

/**
 * Administration object for user to update their own passwords
 */
public class PasswordAdminImpl extends BaseSubscriberAdminImpl 
	implements PasswordAdmin {

    private static final Translations TLNS
            = CatalogClientApiGlobalization.getTranslations();    
    private UserAdmin _userAdmin;
    
	public void savePassword(String userId, String password, boolean temporary) {
		checkAssert(userId != null, TLNS.getMLMessage("clientapi.subscriber.non-null-user-id").toString());
		checkAssert(password != null, TLNS.getMLMessage("clientapi.subscriber.non-null-password").toString());
		// The id must name a User; an object of any other type fails the cast.
		User user = (User) get(userId);
		user.setPassword(Crypt.encryptPassword(password));
		// The temporary flag and the new hash are persisted together by the single save below.
		user.setPasswordTemporary(temporary);
		getTemplate().save(user);
	}

	public void setUserAdmin(UserAdmin userAdmin) {
        this._userAdmin = userAdmin;
    }
}
