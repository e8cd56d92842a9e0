/*
 * Checks how TransactionAdmin.execute groups admin calls by reading the runtime store's current
 * version before and after. Each publishing commit is expected to raise that version by exactly
 * one. A run whose calls all succeed commits once. A run that throws commits nothing, and the next
 * standalone call commits on its own again. The last two tests open a second session through the
 * governance document access and change a user outside the admins. They then check how the admins'
 * next commit handles a held change set and a published one.
 */
package com.galvofen.wsf.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.galvofen.wsf.client.subscriber.OrgAdmin;
import com.galvofen.wsf.client.subscriber.Organization;
import com.galvofen.wsf.client.subscriber.User;
import com.galvofen.wsf.client.subscriber.UserAdmin;
import com.galvofen.wsf.model.IThing;
import com.galvofen.wsf.modelstore.GovernedCommitInfo;
import com.galvofen.wsf.modelstore.InstanceAccess;
import com.galvofen.wsf.modelstore.SessionMode;
import com.galvofen.wsf.modelstore.adapter.GovernanceConflictUtil;


import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * TransactionAdmin.execute: the admin calls it runs share its session and its one commit.
 */
public class TransactionTest {

    private static ClientApis apis;
    private static TransactionAdmin tx;
    private static UserAdmin users;
    private static OrgAdmin orgs;

    @BeforeClass
    public static void start() throws Exception {
        apis = new ClientApis();
        tx = apis.admin("transactionAdmin");
        users = apis.admin("userAdmin");
        orgs = apis.admin("orgAdmin");
    }

    @AfterClass
    public static void stop() {
        apis.close();
    }

    @Test
    public void nestedCallsCommitOnce() {
        long before = apis.runtimeStore().getCurrentVersion();
        // A one-element array lets the anonymous Runnable pass the organization id out, since it
        // can only read final locals, not assign them.
        final String[] orgId = new String[1];
        tx.execute(new Runnable() {
            public void run() {
                User u = users.newUser("heidi");
                users.saveUser(u);
                Organization org = orgs.newOrganization();
                orgs.saveOrganization(org);
                orgId[0] = org.getId();
            }
        });
        // Two saves inside execute raise the version by one, so they share a single commit.
        assertEquals(before + 1, apis.runtimeStore().getCurrentVersion());
        ClientApis.newSessions();
        assertNotNull(users.findUserFromUsername("heidi"));
        assertNotNull(orgs.getOrganization(orgId[0]));
    }

    @Test
    public void aFailureRollsAllBack() {
        long before = apis.runtimeStore().getCurrentVersion();
        try {
            tx.execute(new Runnable() {
                public void run() {
                    users.saveUser(users.newUser("ivan"));
                    // Saving null is expected to throw IllegalStateException, which reaches the
                    // caller after the earlier user save is undone.
                    orgs.saveOrganization(null);
                }
            });
            fail("no failure");
        } catch (IllegalStateException expected) {
        }
        // The version is unchanged and the user is absent both before and after dropping sessions,
        // so the rollback reached the thread's session as well as the store.
        assertEquals(before, apis.runtimeStore().getCurrentVersion());
        assertNull(users.findUserFromUsername("ivan"));
        ClientApis.newSessions();
        assertNull(users.findUserFromUsername("ivan"));
        // the next call commits on its own again
        users.saveUser(users.newUser("judy"));
        // Outside execute, a single save commits and publishes by itself.
        assertEquals(before + 1, apis.runtimeStore().getCurrentVersion());
    }

    /**
     * A commit on a user that another active change set holds is a conflict: its message is
     * kept for the thread, its changes dropped; the next call commits and clears the message.
     */
    @Test
    public void aGovernanceConflictDoesNotStick() {
        User kate = users.newUser("kate");
        users.saveUser(kate);
        // A separate session changes the user's last name and makes a governed commit that is not
        // set to autopublish, leaving the change held by that session's change set.
        InstanceAccess other = apis.documentAccess().asModelAccess().createSession(-1L,
            SessionMode.SAVE_ENABLES_COMMIT, null);
        IThing held = other.createLoadOperation(kate.getUri()).load();
        held.setProperty("http://www.webifysolutions.com/2005/10/catalog/subscriber#lastName", "Held");
        other.save(held);
        GovernedCommitInfo unpublished = new GovernedCommitInfo();
        unpublished.setUser("other");
        other.governedCommit(unpublished);

        kate = users.getUser(kate.getId());
        kate.setFirstName("Kate");
        users.saveUser(kate);
        // saveUser does not throw on the conflict; GovernanceConflictUtil keeps the exception for
        // this thread instead.
        assertNotNull(GovernanceConflictUtil.getException());

        users.saveUser(users.newUser("leo"));
        // The next successful commit clears the kept exception.
        assertNull(GovernanceConflictUtil.getException());
        ClientApis.newSessions();
        assertNotNull(users.findUserFromUsername("leo"));
        // The first name was dropped along with the conflicting commit.
        assertNull(users.getUser(kate.getId()).getFirstName());
    }

    /** A commit moves the thread's session to the store's new version for what it only read. */
    @Test
    public void readsFollowTheStoreAfterACommit() {
        User mia = users.newUser("mia");
        users.saveUser(mia);
        // This read puts the user with no last name into the thread's session before the other
        // session changes it.
        assertNull(users.getUser(mia.getId()).getLastName());
        InstanceAccess other = apis.documentAccess().asModelAccess().createSession(-1L,
            SessionMode.SAVE_ENABLES_COMMIT, null);
        IThing thing = other.createLoadOperation(mia.getUri()).load();
        thing.setProperty("http://www.webifysolutions.com/2005/10/catalog/subscriber#lastName", "Wong");
        other.save(thing);
        GovernedCommitInfo publish = new GovernedCommitInfo();
        publish.setAutopublish(true);
        // Autopublish makes this change reach the store that the admins read.
        other.governedCommit(publish);

        // An unrelated save commits, and the user read afterwards, never changed in this session,
        // shows the other session's last name.
        users.saveUser(users.newUser("ned"));
        assertEquals("Wong", users.getUser(mia.getId()).getLastName());
    }
}
