package com.galvofen.framework.support.security;

import com.ibm.ws.fabric.client.g11n.CatalogClientApiGlobalization;
import com.ibm.ws.fabric.support.g11n.MLMessage;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.codec.binary.Base64;

/**
 * The stored form of passwords: a one-way hash, the SHA digest of the password's UTF-8 bytes in
 * Base64 without its padding (24 characters), as the authentication of a password given as bytes
 * computes it.
 */
public final class Crypt {

    private static final int HASH_LENGTH = 24;
    private static final String BASE64_CHARS =
        "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    private Crypt() {
    }

    /**
     * @return true when the text has the form of a stored password (24 Base64 characters).
     */
    public static boolean isPasswordEncrypted(String password) {
        if (null == password || password.length() != HASH_LENGTH) {
            return false;
        }
        for (int i = 0; i < HASH_LENGTH; i++) {
            if (BASE64_CHARS.indexOf(password.charAt(i)) < 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * @return the stored form of a password.
     * @throws SecurityException when the digest algorithm is not available
     */
    public static String encryptPassword(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA").digest(password.getBytes("UTF-8"));
            String hashed = new String(Base64.encodeBase64(digest), "UTF-8");
            return hashed.substring(0, HASH_LENGTH);
        } catch (NoSuchAlgorithmException e) {
            throw new SecurityException(CatalogClientApiGlobalization.getTranslations()
                .getMLMessage("modelstore.support.unavailable-encryption-algorithm-error").toString());
        } catch (UnsupportedEncodingException e) {
            MLMessage msg = CatalogClientApiGlobalization.getTranslations()
                .getMLMessage("modelstore.support.password-encryption-error");
            msg.addArgument(e);
            throw new SecurityException(msg.toString());
        }
    }
}
