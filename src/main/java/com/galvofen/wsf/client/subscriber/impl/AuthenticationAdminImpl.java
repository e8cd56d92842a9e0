package com.galvofen.wsf.client.subscriber.impl;

import com.ibm.ws.fabric.client.g11n.CatalogClientApiGlobalization;
import com.ibm.ws.fabric.support.g11n.MLMessage;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.ibm.ws.fabric.support.g11n.logging.Log;
import com.galvofen.framework.support.security.Crypt;
import com.galvofen.wsf.client.query.ClientQueryAdmin;
import com.galvofen.wsf.client.subscriber.AuthenticationAdmin;
import com.galvofen.wsf.client.subscriber.Credentials;
import com.galvofen.wsf.client.subscriber.User;
import com.galvofen.wsf.client.subscriber.UserAdmin;
import com.galvofen.wsf.modelstore.adapter.AdapterObjectQuery;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;

import org.apache.commons.codec.binary.Base64;

/**
 * Authentication interface implementation
 */
public class AuthenticationAdminImpl extends BaseSubscriberAdminImpl
        implements AuthenticationAdmin {

    private static final Translations TLNS = CatalogClientApiGlobalization.getTranslations();
    private static final Log log = CatalogClientApiGlobalization.getLog(AuthenticationAdminImpl.class);
    private ClientQueryAdmin _queryAdmin;
    private UserAdmin _userAdmin;

    public void setQueryAdmin(ClientQueryAdmin queryAdmin) {
        _queryAdmin = queryAdmin;
    }

    public void setUserAdmin(UserAdmin userAdmin) {
        _userAdmin = userAdmin;
    }

    public void logout(String userId, String sessionKey) {
    }

    /**
     * Validates that the password is correct for the provided username, and creates a session.
     * If the username or password is invalid, returns null instead of a session and logs a message
     * at info level that the user made an invalid login attempt.
     * 
     * @param userName The user name to authenticate
     * @param password The password that should be validated
     * @return a Credentials object for the user if the password is valid, returns null otherwise
     */
    public Credentials login(String userName, String password) {
    	checkAssert(userName != null, TLNS.getMLMessage("clientapi.subscriber.non-null-user-name").toString());
    	checkAssert(password != null, TLNS.getMLMessage("clientapi.subscriber.non-null-password").toString());
    	
    	User user = _userAdmin.findUserFromUsername(userName);
    	if (user == null) {
    		MLMessage mlMsg = TLNS.getMLMessage("clientapi.subscriber.invalid-user-name");
    		mlMsg.addArgument(userName);
    		log.info(mlMsg);
            return null;
        }
    	
    	if (user.isDisabled()) {
    		MLMessage mlMsg = TLNS.getMLMessage("clientapi.subscriber.disabled-user");
    		mlMsg.addArgument(userName);
    		log.info(mlMsg);
            return null;
        }
    	
    	String cryptPassword = Crypt.encryptPassword(password);
    	
    	if (!cryptPassword.equals(user.getPassword())) {
    		MLMessage mlMsg = TLNS.getMLMessage("clientapi.subscriber.invalid-password");
    		log.info(mlMsg);
            return null;
        }
        
    	return new CredentialsImpl(user);
    }

    /**
     * Validates that the password is correct for the provided userId, returns the user
     * if the password is verified, and null otherwise.
     * 
     * @param userId The user id (uid) of the user for which the password should be validated
     * @param password The password that should be validated, encoded as a byte[] representation
     * 			of the character array of the unencrypted password
     * 
     * @return The user corresponding to the given userId if the password is valid. Otherwise,
     * 			return null.
     */
    public User login(String userId, byte[] password) {

        String rdql = "select ?user where " +
                "(?user <rdf:type> <subscriber:User>)" +
                "(?user <subscriber:userId> ?criteria)" +
                "(?criteria <wsf:ilike> ?_0)" +
                "using subscriber for <http://www.webifysolutions.com/2005/10/catalog/subscriber#>";

        AdapterObjectQuery query = _queryAdmin.newQuery("user from userId", rdql);
        query.literalParam(userId);
        Collection coll = _queryAdmin.find(query);

        User user = null;
        if (coll.size() == 1) {
            user = (User) coll.iterator().next();
            if (user.isDisabled()) {
            	MLMessage mlMsg = TLNS.getMLMessage("clientapi.subscriber.disabled-user");
                mlMsg.addArgument(userId);
                log.info(mlMsg);
                return null;
            }

            String cryptPassword = encryptPassword(password);

            if (!cryptPassword.equals(user.getPassword())) {
            	MLMessage mlMsg = TLNS.getMLMessage("clientapi.subscriber.invalid-password");
        		log.info(mlMsg);
            	return null;
            }
            return user;
        } else if (coll.size() == 0) {
            MLMessage mlMsg = TLNS.getMLMessage("clientapi.subscriber.invalid-user-name");
            mlMsg.addArgument(userId);
            log.info(mlMsg);
            return null;
        }

        throw new IllegalStateException("Multiple users found with the same userId: " + coll);
    }

    /**
     * Hashes the password bytes with SHA and encodes the digest in Base64.
     * @param password The password to encrypt, as a byte[] with the UTF-8
     * 		encoding of the character array of the unencrypted password
     * @return The encrypted password
     * @throws SecurityException If there is an exception when encrypting the password
     * 		or the algorithm is not available
     */
    private static String encryptPassword(byte[] password) throws SecurityException {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA");
            byte digest[] = md.digest(password);
            String hashed = new String(Base64.encodeBase64(digest), "UTF-8");
            if (hashed.charAt(hashed.length() - 1) == '=')
                hashed = hashed.substring(0, hashed.length() - 4);

            return hashed;
        } catch (NoSuchAlgorithmException ex) {
            String msg = TLNS.getMLMessage("modelstore.support.unavailable-encryption-algorithm-error").toString();
            throw new SecurityException(msg);
        } catch (IOException e) {
            MLMessage mlMsg = TLNS.getMLMessage("modelstore.support.password-encryption-error");
            mlMsg.addArgument(e);
            throw new SecurityException(mlMsg.toString());
        }
    }
}
