/*
 * Runs the triple store's main operations, each test on a fresh store built by Stores. These cover
 * loading and exporting OWL namespaces, reading statements by subject, namespace and schema, and
 * applying versioned change sets with dry runs and version checks. They also cover replicating to
 * a second store, reverting, cloning partitions, dropping data, id counters, and routing through
 * the factory proxy. Versions count up from the empty store: loading the example makes version 1,
 * and each later change adds one more.
 */
package com.galvofen.wsf.triples.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galvofen.fabric.triples.Arc;
import com.galvofen.fabric.triples.Statement;
import com.galvofen.fabric.triples.VersionMismatchException;
import com.galvofen.framework.triples.Partition;
import com.galvofen.framework.triples.TripleStore;
import com.galvofen.framework.triples.VersionInfo;
import com.galvofen.framework.triples.changes.TripleChanges;
import com.galvofen.framework.triples.changes.TripleHistory;
import com.galvofen.wsf.support.types.TypedLexicalValue;
import com.galvofen.wsf.support.uri.CUri;
import com.galvofen.wsf.triples.changes.ApplyTripleChangesReport;
import com.galvofen.wsf.triples.spring.TripleStoreFactory;
import com.ibm.tyto.counter.Counter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.sql.DataSource;

import org.junit.Test;

/**
 * The jobs of the triple store, on the store as its beans XML wires it.
 */
public class TripleStoreTest {

    private static final String NS = Stores.NS;
    private static final CUri SERVICE = CUri.create(NS + "quoteService");
    private static final CUri TIMEOUT = CUri.create(NS + "timeout");
    private static final String XSD_INT = "http://www.w3.org/2001/XMLSchema#int";
    /**
     * The example ontology gives the quote service a timeout of 30, which update() replaces with
     * 60.
     */
    private static final Arc TIMEOUT_30 =
        Arc.create(SERVICE, TIMEOUT, TypedLexicalValue.createTyped(XSD_INT, "30"));
    private static final Arc TIMEOUT_60 =
        Arc.create(SERVICE, TIMEOUT, TypedLexicalValue.createTyped(XSD_INT, "60"));

    @Test
    public void loadsAnOwlNamespaceAndExportsItAgain() throws Exception {
        TripleStoreInternal a = Stores.store();
        // Loading into an empty store produces version 1.
        assertEquals(1, a.replaceNamespace(null, Stores.example()));
        List<Statement> loaded = a.allStatementsForNamespace(-1, NS);
        assertTrue(loaded.contains(TIMEOUT_30));
        // The count for a namespace agrees with the size of its statement list.
        assertEquals(loaded.size(), a.countStatementsForNamespace(-1, NS).intValue());
        assertEquals(NS, a.getCurrentVersionInfo().getSchemaNamespace());

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A backup loaded into a second, empty store must give back the same arcs, compared as
        // sets so order is ignored.
        a.backupNamespace(NS, out);
        TripleStoreInternal b = Stores.store();
        b.replaceNamespace(null, new ByteArrayInputStream(out.toByteArray()));
        assertEquals(new HashSet<Arc>(loaded), new HashSet<Arc>(b.allStatementsForNamespace(-1, NS)));

        // -1 stands for the current version here too
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        a.backupAllNamespaces(-1, all, NS);
        assertTrue(all.toString("UTF-8").contains("quoteService"));

        // loading the same content again changes nothing but the version
        assertEquals(2, a.replaceNamespace(NS, Stores.example()));
        assertEquals(new HashSet<Arc>(loaded), new HashSet<Arc>(a.allStatementsForNamespace(-1, NS)));
    }

    @Test
    public void readsSubjectsNamespacesAndSchema() throws Exception {
        TripleStoreInternal store = Stores.store();
        store.replaceNamespace(null, Stores.example());
        assertTrue(store.allStatementsForSubject(-1, SERVICE).contains(TIMEOUT_30));
        List<Statement> timeouts = store.filteredStatementsForSubjects(-1,
            Collections.singleton(SERVICE), Collections.singleton(TIMEOUT));
        assertEquals(Collections.singletonList(TIMEOUT_30), timeouts);
        // The service was first stated by the load at version 1.
        assertEquals(1, store.subjectIntroducedAt(SERVICE).getVersionNumber());
        assertTrue(store.allKnownNamespaces().contains(NS));

        // reading the schema first brings the statement table's storage up to date (Derby)
        long rows = store.statementCount();
        assertTrue(store.getActiveSchemaArcs(-1).contains(TIMEOUT_30));
        assertEquals(rows, store.lastOptimizedSize());
    }

    @Test
    public void appliesChangesAtAVersionAndDryRuns() throws Exception {
        TripleStoreInternal store = Stores.store();
        store.replaceNamespace(null, Stores.example());
        TripleChanges update = update("tester", "sub-1");

        // The dry run reports one cause yet leaves the version at 1 and the timeout at 30.
        ApplyTripleChangesReport report = store.testChanges(update);
        assertEquals(1, report.getCauses().size());
        assertEquals(1, store.getCurrentVersion());
        assertTrue(store.allStatementsForSubject(-1, SERVICE).contains(TIMEOUT_30));

        try {
            // 0 is stale because the store is at version 1.
            store.applyChanges(update, 0);
            fail("a stale version was accepted");
        } catch (VersionMismatchException e) {
            assertEquals(2, e.getActual());
        }
        // the dry run left nothing on the changes that keeps them from applying
        VersionInfo applied = store.applyChanges(update, 1);
        assertEquals(2, applied.getVersionNumber());
        List<Statement> now = store.allStatementsForSubject(-1, SERVICE);
        assertTrue(now.contains(TIMEOUT_60));
        assertFalse(now.contains(TIMEOUT_30));
        // Version 1 is still readable and keeps the old timeout.
        assertTrue(store.allStatementsForSubject(1, SERVICE).contains(TIMEOUT_30));

        assertEquals("tester", store.getVersionInfo(-1).getSubmitter());
        // The submission id set on the changes finds the version they made.
        assertEquals(2, store.findVersionForSubmission("sub-1").getVersionNumber());
        // The last change to this namespace's schema before the current version is the load at
        // version 1.
        assertEquals(1, store.findPreviousSchemaChange(-1, NS).getVersionNumber());
        assertEquals(3, store.getVersionInfo(0, -1, false).size());
    }

    @Test
    public void replicatesVersionByVersion() throws Exception {
        TripleStoreInternal master = Stores.store();
        master.replaceNamespace(null, Stores.example());
        master.applyChanges(update("tester", null));

        // The net changes after version 1 up to the current version are the single swap of
        // timeouts.
        TripleChanges listed = master.listChanges(1, -1);
        assertEquals(Collections.singletonList(TIMEOUT_60), listed.getInserts());
        assertEquals(Collections.singletonList(TIMEOUT_30), listed.getDeletes());

        TripleStoreInternal replica = Stores.store();
        // Each poll asks for what follows the replica's version, so the loop ends when poll
        // returns null at the master's version.
        for (TripleHistory hop = master.pollChanges(0); null != hop;
                hop = master.pollChanges(replica.getCurrentVersion())) {
            replica.integrateChanges(hop);
        }
        assertEquals(2, replica.getCurrentVersion());
        assertNull(master.pollChanges(2));
        assertEquals(arcs(master.allStatementsForNamespace(-1, NS)),
            arcs(replica.allStatementsForNamespace(-1, NS)));
        // Integrating a change the replica already holds does not throw, and its message mentions
        // version 2.
        assertTrue(replica.integrateChanges(master.pollChanges(1)).contains("2"));
    }

    @Test
    public void revertsDropsAndClones() throws Exception {
        // One database is shared by two factories, so the second factory sees the first one's
        // partitions.
        DataSource db = Stores.database();
        TripleStoreInternal store = (TripleStoreInternal) Stores.factory(db).getObject();
        store.replaceNamespace(null, Stores.example());
        Set<Arc> original = arcs(store.allStatementsForNamespace(-1, NS));
        store.applyChanges(update("tester", null));

        // Reverting adds version 3 with version 1's content instead of removing version 2.
        store.revertToVersion(1);
        assertEquals(3, store.getCurrentVersion());
        assertEquals(original, arcs(store.allStatementsForNamespace(-1, NS)));

        // Copies the current statements into the WORKING partition.
        store.clonePartitionTo(Partition.WORKING);
        TripleStoreFactory other = Stores.factory(db);
        // A bean from a second factory over the same database, pointed at the copy.
        TripleStoreImpl working = (TripleStoreImpl) other.getBean("tripleStore62");
        working.setPartition(Partition.WORKING);
        assertEquals(original, arcs(working.allStatementsForNamespace(-1, NS)));

        // Dropping touches only the store's own partition; the copy keeps everything.
        store.dropAllStatements();
        assertEquals(0L, store.countStatementsForNamespace(-1, NS).longValue());
        assertEquals(original, arcs(working.allStatementsForNamespace(-1, NS)));
    }

    @Test
    public void countsUniqueIds() throws Exception {
        TripleStoreInternal store = Stores.store();
        Counter counter = store.getFeature(Counter.class);
        // Each pattern has its own sequence starting at 1.
        assertEquals(1, counter.getNextId("svc-{0}"));
        assertEquals(2, counter.getNextId("svc-{0}"));
        assertEquals(1, counter.getNextId("ep-{0}"));
        try {
            // A pattern without {0} is refused, and the message names it.
            counter.getNextId("svc");
            fail("a pattern without {0} was accepted");
        } catch (RuntimeException expected) {
            assertTrue(expected.getMessage().contains("svc"));
        }
    }

    @Test
    public void routesCallsToTheStoreOfTheSchemaVersion() throws Exception {
        TripleStoreFactory factory = Stores.factory(Stores.database());
        TripleStore proxy = factory.getObject();
        // The factory's object is a proxy; asking it for TripleStore yields the bean
        // "tripleStore62" that it routes to.
        assertSame(factory.getBean("tripleStore62"), proxy.getFeature(TripleStore.class));
        assertNotNull(((TripleStoreInternal) proxy).getFeature(Counter.class));
    }

    private static TripleChanges update(String submitter, String submission) {
        TripleChanges changes = new TripleChanges();
        changes.setSubmitter(submitter);
        changes.setSubmissionId(submission);
        changes.setDeletes(Collections.singletonList(TIMEOUT_30));
        changes.setInserts(Collections.singletonList(TIMEOUT_60));
        return changes;
    }

    private static Set<Arc> arcs(List<Statement> statements) {
        // Statements are arcs, so a set compares them without regard to order or duplicates.
        return new HashSet<Arc>(statements);
    }
}
