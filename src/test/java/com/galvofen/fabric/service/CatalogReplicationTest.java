/*
 * Tests replication from a source TestCatalog to a target, both built fresh for each test and
 * closed after it. Both start at the same store version, so versions on one can be checked against
 * the other. Changes flow either by hand, polling the source's catalog access for a history and
 * integrating it into the target, or through LocalCatalogReplicator, whose Events listener records
 * each step as text. The tests cover the catalog's unique id, the federated user refreshes a
 * history carries, one-step replication, and a timer that outlives a failed run.
 */
package com.galvofen.fabric.service;

import static com.galvofen.fabric.service.TestCatalog.LABEL;
import static com.galvofen.fabric.service.TestCatalog.RDF_TYPE;
import static com.galvofen.fabric.service.TestCatalog.SERVICE;
import static com.galvofen.fabric.service.TestCatalog.arc;
import static com.galvofen.fabric.service.TestCatalog.ref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galvofen.fabric.triples.Arc;
import com.galvofen.framework.model.ModelQuery;
import com.galvofen.framework.triples.VersionInfo;
import com.galvofen.framework.triples.replication.NetworkFailureException;
import com.galvofen.framework.triples.replication.ReplicationListener;
import com.galvofen.framework.triples.replication.ServerFailureException;
import com.galvofen.wsf.support.types.TypedLexicalValue;
import com.galvofen.wsf.support.uri.CUri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Catalog access for replication (the subsystem's CatalogAccessImpl) and local replication, on
 * catalogs as the host wires them.
 */
public class CatalogReplicationTest {

    static final String APP = "http://example.org/test#quotes";
    static final String BOB = "fc://federation/ldap/bob";
    /**
     * The predicate whose values for BOB travel as refreshes.
     */
    static final String FIRST_NAME = "http://www.webifysolutions.com/2005/10/catalog/subscriber#firstName";

    private TestCatalog _source;
    private TestCatalog _target;

    @Before
    public void setUp() throws Exception {
        _source = new TestCatalog();
        _target = new TestCatalog();
    }

    @After
    public void tearDown() {
        _source.close();
        _target.close();
    }

    @Test
    public void catalogUniqueIdIsTheOneIdOfTheCatalogInstance() throws Exception {
        // A new catalog has no id until identify adds one.
        assertNull(_source.access().getCatalogUniqueId());
        _source.identify("cat-A");
        assertEquals("cat-A", _source.access().getCatalogUniqueId());
        // two ids are none
        _source.identify("cat-B");
        // identify adds a second id value beside the first, and an access built on the same triple
        // and model stores then reports no id.
        CatalogAccessImpl fresh = new CatalogAccessImpl();
        fresh.setTripleStore(_source.store());
        fresh.setModelStore(((CatalogAccessImpl) _source.access()).getModelStore());
        assertNull(fresh.getCatalogUniqueId());
    }

    @Test
    public void pollsChangesAndIntegratesThemWithTheRefreshedFederatedUsers() throws Exception {
        // Both catalogs start at this version, so one insert on the source becomes version since +
        // 1 on each.
        long since = _source.store().getCurrentVersion();
        assertEquals(since, _target.store().getCurrentVersion());
        // Four arcs in one version: the application's type and label, a clerk representing BOB,
        // and BOB's first name.
        _source.insert(ref(APP, RDF_TYPE, SERVICE + "Application"),
            arc(APP, LABEL, TypedLexicalValue.createPlain("Quotes", "")),
            ref("http://example.org/test#clerk", "http://www.webifysolutions.com/2005/10/catalog/subscriber#representsMember", BOB),
            arc(BOB, FIRST_NAME, TypedLexicalValue.forString("Bob")));

        ReplicationContext context = new ReplicationContext();
        context.setClientVersion(since);
        // The context's client version is where the history starts.
        CatalogHistoryImpl history = (CatalogHistoryImpl) _source.access().pollChanges(context);
        assertEquals(since, history.getFromVersionNumber());
        assertEquals(since + 1, history.getToVersionNumber());
        assertEquals(4, history.getInserts().size());
        // caught up: the federated users that roles represent come along
        assertEquals(Collections.singleton(arc(BOB, FIRST_NAME, TypedLexicalValue.forString("Bob"))),
            history.getRefreshes());

        // Integration applies the history as one version of the target.
        _target.access().integrateChanges(history);
        assertEquals(since + 1, _target.store().getCurrentVersion());
        // Asks for the label of ?_0, which uriParam binds to APP.
        ModelQuery q = _target.model().explicitQuery("label", "select ?l where (?_0 <" + LABEL + "> ?l)");
        q.uriParam(APP);
        assertEquals(Collections.singletonList("Quotes"), _target.model().find(String.class, q));

        // the next history refreshes the user with the source's values, in the same version
        _source.insert(arc(APP, LABEL, TypedLexicalValue.createPlain("Kurse", "de")));
        // The client is now at since + 1, so this history holds only the Kurse label.
        context.setClientVersion(since + 1);
        history = (CatalogHistoryImpl) _source.access().pollChanges(context);
        // The refresh is swapped for one naming Robert, a value the source does not hold, so the
        // target's result shows it takes the history's values.
        history.setRefreshes(Collections.singleton(arc(BOB, FIRST_NAME, TypedLexicalValue.forString("Robert"))));
        _target.access().integrateChanges(history);
        // The insert and the refresh land in one version.
        assertEquals(since + 2, _target.store().getCurrentVersion());
        List names = new ArrayList();
        for (Arc a : _target.store().filteredStatementsForSubjects(-1L, Collections.singleton(CUri.create(BOB)),
                Collections.singleton(CUri.create(FIRST_NAME)))) {
            names.add(a.getObject().getLexicalForm());
        }
        // Only Robert remains, so the refresh replaced Bob rather than adding a value beside it.
        assertEquals(Collections.singletonList("Robert"), names);
    }

    @Test
    public void replicatesLocallyOnceAndChecksTheSourceCatalog() throws Exception {
        // The source starts here too, so its id and its insert become versions start + 1 and start
        // + 2.
        long start = _target.store().getCurrentVersion();
        _source.identify("cat-A");
        _source.insert(ref(APP, RDF_TYPE, SERVICE + "Application"));
        Events events = new Events();
        LocalCatalogReplicator replicator = new LocalCatalogReplicator(_source.access(), _target.access());
        replicator.addListener(events);

        // Each run applies one version: two runs catch up, and the third finds nothing newer and
        // returns false.
        assertTrue(replicator.replicateOnce());
        assertTrue(replicator.replicateOnce());
        assertFalse(replicator.replicateOnce());
        assertEquals(start + 2, _target.store().getCurrentVersion());
        assertEquals("[replicated " + (start + 1) + " of " + (start + 2) + ", replicated " + (start + 2)
            + " of " + (start + 2) + ", uptodate " + (start + 2) + "]", events.seen.toString());
        // The id arrived with the first replicated version.
        assertEquals("cat-A", _target.access().getCatalogUniqueId());

        // a catalog of another id is no source of this replica
        _source.close();
        _source = new TestCatalog();
        _source.identify("cat-B");
        replicator = new LocalCatalogReplicator(_source.access(), _target.access());
        replicator.addListener(events);
        events.seen.clear();
        // The target already holds cat-A, so a source identified as cat-B is refused, reported as
        // a server failure, and the run returns false.
        assertFalse(replicator.replicateOnce());
        assertEquals("[server failure]", events.seen.toString());
    }

    @Test
    public void replicatesOnATimerThatOutlivesAFailedRun() throws Exception {
        final CountDownLatch failed = new CountDownLatch(1);
        // A source whose first poll throws and whose later polls behave normally; the latch
        // records that the failing poll has happened.
        CatalogAccessImpl source = new CatalogAccessImpl() {
            public com.galvofen.fabric.catalog.api.replication.CatalogHistory pollChanges(ReplicationContext c) {
                if (failed.getCount() > 0) {
                    failed.countDown();
                    throw new IllegalStateException("unexpected");
                }
                return super.pollChanges(c);
            }
        };
        // Wired to the same stores as the source catalog's own access.
        source.setTripleStore(_source.store());
        source.setModelStore(((CatalogAccessImpl) _source.access()).getModelStore());
        long version = _source.insert(ref(APP, RDF_TYPE, SERVICE + "Application"));
        LocalCatalogReplicator replicator = new LocalCatalogReplicator(source, _target.access());
        Events events = new Events();
        replicator.addListener(events);
        try {
            // Intervals just outside 10 to 3600 seconds must be refused.
            for (int seconds : new int[] {9, 3601}) {
                try {
                    replicator.setInterval(seconds);
                    fail(seconds + " s");
                } catch (IllegalArgumentException expected) {
                    // 10 to 3600 s
                }
            }
            // With an hour between ticks, each run seen here comes from a start, not from a later
            // tick.
            replicator.setInterval(3600);
            replicator.start();
            assertTrue(replicator.isRunning());
            // Waits for the failing first run.
            assertTrue(failed.await(10, TimeUnit.SECONDS));
            // Gives the failing run time to end before stopping.
            Thread.sleep(300);
            replicator.stop();
            assertFalse(replicator.isRunning());
            // Starting again runs replication at once, and this time it succeeds, so the
            // replicator survived the exception.
            replicator.start();
            assertTrue(events.replicated.await(10, TimeUnit.SECONDS));
            assertEquals(version, _target.store().getCurrentVersion());
        } finally {
            replicator.close();
        }
        // The failed run leaves no listener event, and close stops the running replicator, which
        // gives the last "stopped".
        assertEquals("[started, stopped, started, replicated " + version + " of " + version
            + ", stopped]", events.seen.toString());
    }

    /** Records what a replicator tells. */
    public static class Events implements ReplicationListener {
        /**
         * Synchronized because the replicator's thread adds to it while the test reads it.
         */
        public final List<String> seen = Collections.synchronizedList(new ArrayList<String>());
        /**
         * Released at the first replicated version, so a test can wait for it.
         */
        public final CountDownLatch replicated = new CountDownLatch(1);
        /**
         * The last failure reported, server or network.
         */
        public Throwable failure;

        public void replicatorStarted() {
            seen.add("started");
        }

        public void replicatorStopped() {
            seen.add("stopped");
        }

        public void versionReplicated(VersionInfo local, VersionInfo master) {
            seen.add("replicated " + local.getVersionNumber() + " of " + master.getVersionNumber());
            replicated.countDown();
        }

        public void localIsUptodate(VersionInfo master) {
            seen.add("uptodate " + master.getVersionNumber());
        }

        public void catalogServerFailure(ServerFailureException e) {
            failure = e;
            seen.add("server failure");
        }

        public void networkFailure(NetworkFailureException e) {
            failure = e;
            seen.add("network failure");
        }
    }
}
