/*
 * Tests the governed working catalog's change-set workflow against one shared GovernedStores host.
 * Each test commits a channel, either through a governance session (commitChannel) or as raw
 * ModelChanges through the working store's GovernedCommitHandler (commitSubmission). It then
 * drives the change set through GovernedAccess transitions. Helpers read the set's state and
 * history back by id and check whether the subject has statements in the working or runtime store.
 * Every test makes fresh URIs from one counter, so the tests share a database without seeing each
 * other's data.
 */
package com.ibm.tyto.governance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galvofen.framework.model.changes.AddChange;
import com.galvofen.framework.model.changes.ChangeOperation;
import com.galvofen.framework.model.changes.ModelChanges;
import com.galvofen.wsf.model.IThing;
import com.galvofen.wsf.modelstore.CreateThingOperation;
import com.galvofen.wsf.modelstore.GovernedCommitHandler;
import com.galvofen.wsf.modelstore.GovernedCommitInfo;
import com.galvofen.wsf.modelstore.InstanceAccess;
import com.galvofen.wsf.modelstore.SessionMode;
import com.galvofen.wsf.support.types.TypedLexicalValue;
import com.galvofen.wsf.support.uri.CUri;
import com.ibm.tyto.governance.ChangeHistory.ChangeSetAction;
import com.ibm.tyto.governance.conflicts.GovernanceConflictException;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The change-set workflow of the governed working catalog, as the host wires it: governed
 * commits go into change sets, which are published to the runtime catalog or cancelled.
 */
public class GovernedAccessTest {

    private static final String SERVICE = "http://www.webifysolutions.com/2005/10/catalog/service#";

    private static final URI LABEL = URI.create("http://www.w3.org/2000/01/rdf-schema#label");

    /**
     * Created once for the whole class and closed after the last test, so every test runs on the
     * same database.
     */
    private static GovernedStores stores;
    /**
     * Counts up across all tests, so URIs never repeat within the shared database.
     */
    private static int _ids;

    @BeforeClass
    public static void createStores() throws Exception {
        stores = new GovernedStores();
    }

    @AfterClass
    public static void closeStores() {
        stores.close();
    }

    /**
     * For example, the first call gives ...#c1 and the next gives ...#c2.
     */
    private static synchronized URI newUri() {
        return URI.create("http://example.org/catalog/gov-inst#c" + (++_ids));
    }

    /** Commits a new channel through governance; returns the change set that holds it. */
    private static String commitChannel(URI uri, boolean autopublish) {
        // The session's save only stages the channel. The governedCommit further down is what puts
        // it into a change set.
        InstanceAccess session = stores.governanceModel().createSession(-1L,
            SessionMode.SAVE_ENABLES_COMMIT, null);
        CreateThingOperation op = session.createCreateOperation(uri);
        op.setOntType(URI.create(SERVICE + "Channel"));
        IThing channel = op.create();
        channel.setProperty(LABEL, TypedLexicalValue.createPlain("channel " + uri.getFragment(), null));
        session.save(channel);
        // The set of active change sets before the commit lets newOne find the one the commit
        // created by set difference.
        List<String> before = stores.governedAccess().getActiveChangeSets();
        GovernedCommitInfo info = new GovernedCommitInfo();
        info.setLabel("new channel");
        info.setUser("ann");
        info.setAutopublish(autopublish);
        session.governedCommit(info);
        // An autopublished commit returns null and skips the lookup. A draft commit returns the id
        // of its new set.
        return autopublish ? null : newOne(before);
    }

    private static String newOne(List<String> before) {
        // Subtracting from a fresh copy leaves the list returned by GovernedAccess untouched. For
        // example, before [a, b] and after [a, b, c] leave [c].
        List<String> after = new ArrayList<String>(stores.governedAccess().getActiveChangeSets());
        after.removeAll(before);
        // Fails if the commit created no active change set, or more than one.
        assertEquals(1, after.size());
        return after.get(0);
    }

    private static boolean inWorking(URI uri) {
        return !stores.working().allStatementsForSubject(-1L, CUri.create(uri)).isEmpty();
    }

    private static boolean inRuntime(URI uri) {
        return !stores.runtime().allStatementsForSubject(-1L, CUri.create(uri)).isEmpty();
    }

    private static ChangeSet.Status state(String changeSetId) {
        return stores.governedAccess().loadById(changeSetId).getCurrentState();
    }

    /**
     * Joins the history as ACTION/comment/user entries separated by spaces. A transition made
     * without an ActionInfo appends the nulls as "null", giving "SUBMIT/null/null".
     */
    private static String actions(String changeSetId) {
        StringBuilder text = new StringBuilder();
        for (ChangeHistory entry : stores.governedAccess().loadById(changeSetId).getChangeHistory()) {
            text.append(entry.getChangeSetAction()).append('/').append(entry.getComment())
                .append('/').append(entry.getCreatedBy()).append(' ');
        }
        return text.toString().trim();
    }

    /**
     * A draft locks its objects against other change sets but not against itself. Once the set is
     * submitted, it also locks against itself. Publishing copies the changes to runtime, drops the
     * set from the active list and releases the lock.
     */
    @Test
    public void submitApprovePublishBringsTheChangesToTheRuntimeCatalog() {
        URI channel = newUri();
        String cs = commitChannel(channel, false);
        GovernedAccess governance = stores.governedAccess();
        assertTrue(inWorking(channel));
        assertFalse(inRuntime(channel));
        assertEquals(ChangeSet.Status.DRAFT, state(cs));
        assertTrue(governance.isLocked(CUri.create(channel), "another"));
        assertFalse("the set's own draft", governance.isLocked(CUri.create(channel), cs));

        governance.submit(cs, new ActionInfo("please", "ann"));
        assertTrue("a pending set locks for itself too", governance.isLocked(CUri.create(channel), cs));
        governance.approve(cs, new ActionInfo("fine", "bob"));
        governance.publish(cs, new ActionInfo("live", "carl"));

        assertTrue(inRuntime(channel));
        assertEquals(ChangeSet.Status.PUBLISHED, state(cs));
        assertEquals("SUBMIT/please/ann APPROVE/fine/bob PUBLISH/live/carl", actions(cs));
        assertFalse(governance.getActiveChangeSets().contains(cs));
        assertFalse(governance.isLocked(CUri.create(channel), "another"));
    }

    /**
     * Reject (from pending) and defer (from approved) both return a set to DRAFT. Cancelling the
     * draft then removes its statements from the working store and the set from the active list.
     */
    @Test
    public void rejectAndDeferReturnToDraftAndCancelUndoesTheWorkingChanges() {
        GovernedAccess governance = stores.governedAccess();
        URI rejected = newUri();
        String first = commitChannel(rejected, false);
        governance.submit(first);
        governance.reject(first, new ActionInfo("not yet", "bob"));
        assertEquals(ChangeSet.Status.DRAFT, state(first));
        governance.cancel(first, new ActionInfo("dropped", "ann"));

        URI deferred = newUri();
        String second = commitChannel(deferred, false);
        governance.submit(second);
        governance.approve(second);
        governance.defer(second);
        assertEquals(ChangeSet.Status.DRAFT, state(second));
        governance.cancel(second);

        assertEquals(ChangeSet.Status.CANCELLED, state(first));
        assertEquals("SUBMIT/null/null REJECT/not yet/bob CANCEL/dropped/ann", actions(first));
        assertEquals(ChangeSet.Status.CANCELLED, state(second));
        assertFalse(inWorking(rejected));
        assertFalse(inWorking(deferred));
        assertFalse(inRuntime(rejected));
        List<String> active = governance.getActiveChangeSets();
        assertFalse(active.contains(first) || active.contains(second));
    }

    @Test
    public void anIllegalStepFailsAndChangesNothing() {
        GovernedAccess governance = stores.governedAccess();
        URI channel = newUri();
        String cs = commitChannel(channel, false);
        try {
            governance.publish(cs);
            fail("a draft was published");
        } catch (IllegalStateException expected) {
            // only an approved set is published
        }
        governance.submit(cs);
        try {
            governance.cancel(cs);
            fail("a pending set was cancelled");
        } catch (IllegalStateException expected) {
            // only a draft is cancelled
        }
        assertEquals(ChangeSet.Status.PENDING, state(cs));
        assertEquals("SUBMIT/null/null", actions(cs));
        assertTrue(inWorking(channel));
        assertFalse(inRuntime(channel));
    }

    private static ChangeOperation add(URI subject, String property, URI value) {
        ChangeOperation add = new AddChange();
        add.setSubject(subject);
        add.setProperty(URI.create(property));
        // The value is a URI resource, not a literal, so the change links the subject to another
        // object.
        add.setValue(TypedLexicalValue.forUri(value));
        return add;
    }

    /** Commits through the journal a change that comes with a (Studio) submission id. */
    private static void commitSubmission(URI uri, String submissionId, boolean autopublish,
            ChangeOperation... more) {
        ModelChanges changes = new ModelChanges();
        changes.setSubmissionId(submissionId);
        changes.addOperation(add(uri, "http://www.w3.org/1999/02/22-rdf-syntax-ns#type",
            URI.create(SERVICE + "Channel")));
        changes.addAllOperations(Arrays.asList(more));
        GovernedCommitInfo info = new GovernedCommitInfo();
        info.setLabel("from studio");
        info.setUser("dora");
        info.setAutopublish(autopublish);
        // Goes straight to the working store's commit handler with the submission id attached,
        // bypassing a session. The first operation types the subject as a Channel, and any extra
        // operations follow it.
        stores.working().getFeature(GovernedCommitHandler.class).governedCommit(changes, info);
    }

    @Test
    public void rejectAndCancelOfASubmittedStudioChangeSet() {
        GovernedAccess governance = stores.governedAccess();
        URI channel = newUri();
        commitSubmission(channel, "studio-1", false);
        String cs = governance.getChangeSetForChangeSubmission("studio-1").getId();
        governance.submit(cs);
        // One call records both a REJECT and a CANCEL, each with the same comment and user.
        governance.rejectAndCancel(cs, new ActionInfo("no", "bob"));
        assertEquals(ChangeSet.Status.CANCELLED, state(cs));
        assertEquals("SUBMIT/null/null REJECT/no/bob CANCEL/no/bob", actions(cs));
        assertFalse(inWorking(channel));
    }

    @Test
    public void anAutoPublishedCommitReachesTheRuntimeCatalog() {
        URI channel = newUri();
        commitSubmission(channel, "studio-2", true);
        String cs = stores.governedAccess().getChangeSetForChangeSubmission("studio-2").getId();
        assertTrue(inRuntime(channel));
        assertEquals(ChangeSet.Status.PUBLISHED, state(cs));
        // An autopublished set records all three steps, each with the commit's label and user.
        assertEquals("SUBMIT/from studio/dora APPROVE/from studio/dora PUBLISH/from studio/dora",
            actions(cs));
    }

    /**
     * The channel's draft set locks it. A second commit that adds a topLevelParent link to the
     * channel is refused, and the working version and active sets stay unchanged, so nothing of
     * the failed commit is kept.
     */
    @Test
    public void aCommitOnAnObjectOfAnotherActiveChangeSetConflicts() {
        URI channel = newUri();
        commitChannel(channel, false);
        long version = stores.working().getCurrentVersion();
        List<String> active = stores.governedAccess().getActiveChangeSets();
        URI child = newUri();
        try {
            commitSubmission(child, "studio-3", false, add(child,
                "http://www.ibm.com/websphere/repository/base#topLevelParent", channel));
            fail("a child of a locked object was committed");
        } catch (GovernanceConflictException expected) {
            // held by the first set
        }
        assertEquals(version, stores.working().getCurrentVersion());
        assertEquals(active, stores.governedAccess().getActiveChangeSets());
    }
}
