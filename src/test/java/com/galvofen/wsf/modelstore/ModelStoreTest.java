/*
 * Exercises sessions over a shared ModelStores. Things are created in a session by URI and
 * ontology type, changed through their model-interface setters, then saved and committed. Each
 * result is checked both as raw triples in the store and as a proxy loaded by another session. The
 * tests also cover rollback, the changes a session reports, governed commits with and without a
 * registered handler, loading missing or wrongly typed things, the interface picked for a loaded
 * proxy, and namespace emptiness. SERVICE, CORE and newUri are package-visible and also used by
 * ModelAccessTest; fresh URIs keep the tests apart although they share one store.
 */
package com.galvofen.wsf.modelstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galvofen.fabric.triples.Arc;
import com.galvofen.framework.model.ModelException;
import com.galvofen.framework.model.NotFoundException;
import com.galvofen.framework.model.PredicateConstants;
import com.galvofen.wsf.model.IThing;
import com.galvofen.wsf.model.service.IApplication;
import com.galvofen.wsf.model.service.IApplicationSuite;
import com.galvofen.wsf.model.service.IBaseCost;
import com.galvofen.wsf.model.service.ISubscribableService;
import com.galvofen.wsf.modelstore.metadata.IMetadataView;
import com.galvofen.wsf.modelstore.typefamily.GenericInterfaceFamily;
import com.galvofen.wsf.modelstore.typefamily.ResourceListedInterfaceFamily;
import com.galvofen.wsf.support.types.TypedLexicalValue;
import com.galvofen.wsf.support.uri.CUri;
import com.ibm.ws.fabric.modelstore.session.IPersistedObject;
import com.ibm.ws.fabric.modelstore.session.StoredSet;
import com.ibm.ws.fabric.modelstore.session.proxy.ThingProxyBuilder;

import java.net.URI;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Sessions of the model store: things created, loaded, changed, saved and deleted through their
 * model interfaces, as triples of the store; commit and rollback.
 */
public class ModelStoreTest {

    static final String SERVICE = "http://www.webifysolutions.com/2005/10/catalog/service#";
    /**
     * Interface family built from the listed core interfaces resource; the second argument is
     * passed as it stands.
     */
    static final InterfaceFamily CORE = new ResourceListedInterfaceFamily(
        "/com/galvofen/wsf/model/core-interfaces.txt", "http://fake-ns#");

    private static ModelStores stores;
    /**
     * Counter behind newUri, shared by every test in both test classes.
     */
    private static int _ids;

    @BeforeClass
    public static void createStore() throws Exception {
        stores = new ModelStores();
    }

    @AfterClass
    public static void closeStore() {
        stores.close();
    }

    static synchronized URI newUri() {
        // Synchronized so concurrent callers get distinct numbers; the first call gives the
        // fragment t1, the next t2, and so on.
        return URI.create("http://example.org/catalog/test-inst#t" + (++_ids));
    }

    /**
     * A session at the latest version with the given mode and the CORE family. Several tests pass
     * a null mode for sessions that only read.
     */
    private static InstanceAccess session(SessionMode mode) {
        return stores.model().createSession(-1L, mode, CORE);
    }

    /**
     * The created thing exists only in the session until it is saved and committed.
     */
    private static IThing create(InstanceAccess session, URI uri, String type) {
        CreateThingOperation op = session.createCreateOperation(uri);
        op.setOntType(URI.create(SERVICE + type));
        return op.create();
    }

    /**
     * With setMustExist(true), loading a missing URI throws NotFoundException rather than
     * returning an empty thing.
     */
    private static IThing load(InstanceAccess session, URI uri) {
        LoadThingOperation op = session.createLoadOperation(uri);
        op.setMustExist(true);
        return op.load();
    }

    /**
     * All statements for the subject at the latest version, collected into a set so their order
     * does not matter.
     */
    private static Set<Arc> triples(URI subject) {
        return new HashSet<Arc>(stores.store().allStatementsForSubject(-1L, CUri.create(subject)));
    }

    /**
     * Builds the expected triple for contains checks, which rely on Arc equality.
     */
    private static Arc arc(URI s, String p, TypedLexicalValue o) {
        return Arc.create(CUri.create(s), CUri.create(p), o);
    }

    @Test
    public void thingsLiveAsTriplesBehindTheirModelInterfaces() {
        URI suiteUri = newUri();
        URI appUri = newUri();
        URI costUri = newUri();
        InstanceAccess session = session(SessionMode.SAVE_ENABLES_COMMIT);
        IApplicationSuite suite = (IApplicationSuite) create(session, suiteUri, "ApplicationSuite");
        IApplication app = (IApplication) create(session, appUri, "Application");
        IBaseCost cost = (IBaseCost) create(session, costUri, "BaseCost");
        app.setParentSuite(suite);
        app.setAuthorId("ann");
        app.setBaseCost(cost);
        cost.setPrice(2.5f);
        // Both directions of the suite link are set: the app's parent and the suite's application
        // list.
        suite.addApplication(app);
        for (IThing t : Arrays.asList(suite, app, cost)) {
            session.save(t);
        }
        // commit returns the new version, which is both the store's current version and the
        // session's own version.
        long version = session.commit();
        assertEquals(stores.store().getCurrentVersion(), version);
        assertEquals(version, session.getSessionVersion());

        Set<Arc> stored = triples(appUri);
        // Objects are typed lexical values: URIs through forUri, strings as plain literals with no
        // language, and the float as typed "2.5".
        assertTrue(stored.toString(), stored.contains(arc(appUri, PredicateConstants.TYPE_OF.toString(),
            TypedLexicalValue.forUri(URI.create(SERVICE + "Application")))));
        assertTrue(stored.contains(arc(appUri, SERVICE + "parentSuite", TypedLexicalValue.forUri(suiteUri))));
        assertTrue(stored.contains(arc(appUri, SERVICE + "authorId", TypedLexicalValue.createPlain("ann", null))));
        assertTrue(triples(costUri).contains(arc(costUri, SERVICE + "price",
            TypedLexicalValue.createTyped("http://www.w3.org/2001/XMLSchema#float", "2.5"))));

        // another session reads them back, each thing once, through the interfaces of its class
        InstanceAccess reader = session(SessionMode.READ_ONLY_SESSION);
        IApplication read = (IApplication) load(reader, appUri);
        assertEquals("ann", read.getAuthorId());
        assertEquals(2.5f, read.getBaseCost().getPrice(), 0f);
        IApplicationSuite readSuite = read.getParentSuite();
        assertEquals(suiteUri, readSuite.getURI());
        // Within one session each URI maps to one proxy, whether it is loaded directly or reached
        // through a property.
        assertSame(readSuite, load(reader, suiteUri));
        assertEquals(Arrays.asList(read), readSuite.getApplication());
        assertEquals(URI.create(SERVICE + "Application"), read.getDeclaredType());
        // A stored thing is not empty, and any proxy of a read-only session reports isReadOnly.
        assertFalse(((IMetadataView) read).isEmpty());
        assertTrue(((IMetadataView) read).isReadOnly());
        assertTrue(read.isTopLevel());
        assertFalse(read.isChildObject());
        assertTrue(read.getDateCreated() != null && read.getDateModified() != null);
        // Raw access through IPersistedObject yields a StoredSet of the stored values instead of
        // the typed getter's result.
        StoredSet authors = (StoredSet) ((IPersistedObject) read).getProperty(CUri.create(SERVICE + "authorId"));
        assertEquals("ann", authors.getOneAsJava().toString());
        try {
            // A setter on a proxy of a read-only session throws ModelException.
            read.setAuthorId("eve");
            fail("a read-only session changed a thing");
        } catch (ModelException expected) {
            // a read-only session
        }

        // a change replaces the triple; a delete removes all of them
        app.setAuthorId("bob");
        // The writing session is still usable after commit; saving again writes the new value.
        session.save(app);
        session.commit();
        assertTrue(triples(appUri).contains(arc(appUri, SERVICE + "authorId", TypedLexicalValue.createPlain("bob", null))));
        // The modify replaces the old value rather than adding a second one.
        assertFalse(triples(appUri).contains(arc(appUri, SERVICE + "authorId", TypedLexicalValue.createPlain("ann", null))));
        session.delete(app);
        session.commit();
        // After delete and commit, no triples remain and the session's own proxy also reports
        // empty.
        assertTrue(triples(appUri).isEmpty());
        assertTrue(((IMetadataView) app).isEmpty());
        try {
            // A session with a null mode cannot load the deleted thing while must-exist is set.
            load(session(null), appUri);
            fail("a deleted thing loaded");
        } catch (NotFoundException expected) {
            // deleted
        }
    }

    @Test
    public void onlySavedThingsCommitAndRollbackDropsTheChanges() {
        URI saved = newUri();
        URI unsaved = newUri();
        InstanceAccess session = session(SessionMode.SAVE_ENABLES_COMMIT);
        IApplication app = (IApplication) create(session, saved, "Application");
        app.setAuthorId("ann");
        // Created but never saved, so it stays out of the commit.
        create(session, unsaved, "Application");
        session.save(app);
        // Two pending operations, the type and the authorId of the saved app; nothing comes from
        // the unsaved thing.
        assertEquals(2, session.asModelChanges().getOperations().size());
        long version = session.commit();
        assertEquals(2, triples(saved).size());
        assertTrue(triples(unsaved).isEmpty());

        app.setAuthorId("bob");
        session.save(app);
        // Rollback restores the last committed value and clears the pending changes. The next
        // commit therefore makes no new version and returns the same number.
        session.rollback();
        assertEquals("ann", app.getAuthorId());
        assertTrue(session.asModelChanges().getOperations().isEmpty());
        assertEquals(version, session.commit());

        // a session that is not SAVE_ENABLES_COMMIT hands on every change
        InstanceAccess governed = session(SessionMode.GOVERNANCE_READ_WRITE_SESSION);
        ((IApplication) load(governed, saved)).setAuthorId("carl");
        // Here the setter alone, with no save, already yields two pending operations, and their
        // basis is the version of the last commit.
        assertEquals(2, governed.asModelChanges().getOperations().size());
        assertEquals(version, governed.asModelChanges().getBasisVersion());
    }

    @Test
    public void governedCommitIsAPlainCommitWithoutGovernance() {
        URI uri = newUri();
        InstanceAccess session = session(SessionMode.SAVE_ENABLES_COMMIT);
        session.save(create(session, uri, "Channel"));
        // No handler is registered on the shared model, so the commit writes directly and records
        // the info's user as submitter.
        GovernedCommitInfo info = new GovernedCommitInfo();
        info.setUser("system_user");
        info.setLabel("test");
        long version = session.governedCommit(info);
        assertEquals("system_user", stores.store().getVersionInfo(version).getSubmitter());
        assertEquals(1, triples(uri).size());
    }

    @Test
    public void governedCommitGoesThroughTheGovernanceFeature() {
        // Captures what the handler receives from inside the anonymous class.
        final Object[] handed = new Object[2];
        // A second ModelAccessImpl over the same store, so registering the handler leaves the
        // shared model untouched.
        com.galvofen.wsf.modelstore.impl.ModelAccessImpl governed =
            new com.galvofen.wsf.modelstore.impl.ModelAccessImpl(stores.store());
        governed.registerFeature(GovernedCommitHandler.class, new GovernedCommitHandler() {
            public long governedCommit(com.galvofen.framework.model.changes.ModelChanges changes,
                    GovernedCommitInfo info) {
                handed[0] = changes;
                handed[1] = info;
                // Returns the current version without writing anything.
                return stores.store().getCurrentVersion();
            }
        });
        URI uri = newUri();
        InstanceAccess session = governed.createSession(-1L, SessionMode.SAVE_ENABLES_COMMIT, CORE);
        session.save(create(session, uri, "Channel"));
        GovernedCommitInfo info = new GovernedCommitInfo();
        session.governedCommit(info);
        assertSame(info, handed[1]);
        assertEquals(1, ((com.galvofen.framework.model.changes.ModelChanges) handed[0]).getOperations().size());
        // Nothing reaches the store, because the handler was handed the changes and did not write
        // them.
        assertTrue("governance, not the session, writes", triples(uri).isEmpty());
    }

    @Test
    public void loadingAMissingThing() {
        InstanceAccess session = session(null);
        URI missing = newUri();
        try {
            load(session, missing);
            fail("a missing thing loaded");
        } catch (NotFoundException expected) {
            // must exist
        }
        // Without setMustExist, the load returns an empty proxy whose declared type is null.
        IThing empty = session.createLoadOperation(missing).load();
        assertTrue(((IMetadataView) empty).isEmpty());
        assertNull(empty.getDeclaredType());

        URI channel = newUri();
        InstanceAccess writer = session(SessionMode.SAVE_ENABLES_COMMIT);
        writer.save(create(writer, channel, "Channel"));
        writer.commit();
        LoadThingOperation op = session(null).createLoadOperation(CUri.create(channel));
        // Loading with a required type of Resource fails with NotFoundException for this Channel.
        op.setOntType(URI.create(SERVICE + "Resource"));
        try {
            op.load();
            fail("a channel loaded as a resource");
        } catch (NotFoundException expected) {
            // not of the type
        }
        try {
            // Creating a URI that already exists throws ModelException.
            create(writer, channel, "Channel");
            fail("a thing was created twice");
        } catch (ModelException expected) {
            // exists
        }
    }

    @Test
    public void mostSpecificInterfaceOfAStoredThing() {
        URI uri = newUri();
        InstanceAccess session = session(SessionMode.SAVE_ENABLES_COMMIT);
        // ProcessService has no interface of its own: its super class SubscribableService does
        ISubscribableService service = (ISubscribableService) create(session, uri, "ProcessService");
        URI role = URI.create("http://www.webifysolutions.com/2005/10/catalog/subscriber#Role");
        // supportedRole is many-valued, so it is added to rather than set.
        service.addSupportedRole(role);
        session.save(service);
        session.commit();

        IThing loaded = load(session(null), uri);
        // The proxy's most specific interface from the CORE family is ISubscribableService.
        assertEquals(ISubscribableService.class, ThingProxyBuilder.mostSpecificInterfaceForProxy(loaded));
        assertEquals(Arrays.asList(role), ((ISubscribableService) loaded).getSupportedRole());
        // The generic getProperty by URI string returns the same list as the typed getter.
        assertEquals(Arrays.asList(role), loaded.getProperty(SERVICE + "supportedRole"));
        // The generic family offers only IThing, and proxies from different sessions are neither
        // the same object nor equal.
        IThing generic = load(stores.model().createSession(-1L, null, new GenericInterfaceFamily()), uri);
        assertEquals(IThing.class, ThingProxyBuilder.mostSpecificInterfaceForProxy(generic));
        assertNotSame(loaded, generic);
        assertFalse(loaded.equals(generic));
        // The loaded thing's class info is that of ProcessService, whose direct super class is
        // SubscribableService.
        assertEquals(URI.create(SERVICE + "SubscribableService"),
            ((IMetadataView) loaded).getClassInfo().getDirectSuperClasses().iterator().next().getTypeUri());
    }

    @Test
    public void namespacesWithAndWithoutThings() {
        InstanceAccess session = session(null);
        // The service namespace already holds things, while an unused namespace reports empty.
        assertFalse(session.isNamespaceEmpty(URI.create(SERVICE)));
        assertTrue(session.isNamespaceEmpty(URI.create("http://example.org/nothing#")));
    }
}
