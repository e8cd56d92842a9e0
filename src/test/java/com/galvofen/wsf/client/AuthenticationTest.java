/*
 * Creates one user with a temporary password once for the class through the wired admins. The
 * tests check that the stored password is hashed, that login succeeds only for the right name and
 * password given as a string or as bytes, and that a password change or a disabled flag changes
 * who can log in. The tests share this user, so each test that changes the password or the flag
 * sets it back to the original temporary password at its end. Most saves are followed by
 * ClientApis.newSessions before the next read or login.
 */
package com.galvofen.wsf.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galvofen.framework.support.security.Crypt;
import com.galvofen.wsf.client.subscriber.AuthenticationAdmin;
import com.galvofen.wsf.client.subscriber.Credentials;
import com.galvofen.wsf.client.subscriber.PasswordAdmin;
import com.galvofen.wsf.client.subscriber.User;
import com.galvofen.wsf.client.subscriber.UserAdmin;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Login with a user name and password, and password change, through the admins as wired.
 */
public class AuthenticationTest {

    private static ClientApis apis;
    private static UserAdmin users;
    private static PasswordAdmin passwords;
    private static AuthenticationAdmin auth;
    /**
     * Id of the user made in start. Each test looks the user up again by this id rather than
     * keeping the object.
     */
    private static String daveId;

    @BeforeClass
    public static void start() throws Exception {
        apis = new ClientApis();
        users = apis.admin("userAdmin");
        passwords = apis.admin("passwordAdmin");
        auth = apis.admin("authenticationAdmin");
        User dave = users.newUser("dave");
        users.saveUser(dave);
        daveId = dave.getId();
        passwords.savePassword(daveId, "s3cret pass", true);
        ClientApis.newSessions();
    }

    @AfterClass
    public static void stop() {
        apis.close();
    }

    @Test
    public void thePasswordIsStoredHashed() {
        User dave = users.getUser(daveId);
        assertFalse("s3cret pass".equals(dave.getPassword()));
        assertTrue(Crypt.isPasswordEncrypted(dave.getPassword()));
        // Hashing the same plain text again gives the stored value, so the hash is deterministic.
        assertEquals(Crypt.encryptPassword("s3cret pass"), dave.getPassword());
        assertTrue(dave.isPasswordTemporary());
    }

    @Test
    public void loginWithTheRightPasswordOnly() throws Exception {
        Credentials c = auth.login("dave", "s3cret pass");
        assertNotNull(c);
        assertEquals(daveId, c.getUser().getId());
        assertNotNull(c.getSessionKey());
        // A wrong password and an unknown user name both give null, not an exception.
        assertNull(auth.login("dave", "s3cret"));
        assertNull(auth.login("eve", "s3cret pass"));
        // The byte-array form returns an object that is read with getId directly, instead of
        // Credentials.
        assertEquals(daveId, auth.login("dave", "s3cret pass".getBytes("UTF-8")).getId());
        assertNull(auth.login("dave", "wrong".getBytes("UTF-8")));
        // A user saved with no password cannot log in with any password, in either form.
        users.saveUser(users.newUser("erin"));
        assertNull(auth.login("erin", "s3cret pass"));
        assertNull(auth.login("erin", "s3cret pass".getBytes("UTF-8")));
    }

    @Test
    public void aPasswordShapedLikeAHashIsHashedAndLogsIn() {
        // Whatever its shape, this value must be hashed like any other password, and logging in
        // with the plain value must still succeed.
        String password = "abcdefghijklmnopqrstuvwx";
        passwords.savePassword(daveId, password, false);
        ClientApis.newSessions();
        assertEquals(Crypt.encryptPassword(password), users.getUser(daveId).getPassword());
        assertNotNull(auth.login("dave", password));
        // Puts back the temporary password that the other tests expect, whatever order they run
        // in.
        passwords.savePassword(daveId, "s3cret pass", true);
    }

    @Test
    public void passwordChangeAndDisabledUser() {
        passwords.savePassword(daveId, "n3w pass", false);
        ClientApis.newSessions();
        assertNull(auth.login("dave", "s3cret pass"));
        assertNotNull(auth.login("dave", "n3w pass"));
        assertFalse(users.getUser(daveId).isPasswordTemporary());

        User dave = users.getUser(daveId);
        // The user is disabled, saved and then enabled again, so the other tests still find it
        // able to log in.
        dave.setDisabled(true);
        users.saveUser(dave);
        ClientApis.newSessions();
        assertNull(auth.login("dave", "n3w pass"));
        dave = users.getUser(daveId);
        dave.setDisabled(false);
        users.saveUser(dave);
        passwords.savePassword(daveId, "s3cret pass", true);
    }
}
