/*
 * Shares one ModelStores instance across tests and works through both the model access and the
 * store. The tests apply change sets, read properties at past and latest versions, list net
 * changes between versions, read class and property metadata, load an extra ontology, and run
 * explicit and named queries. Each versioned test first records the current version and checks
 * later versions relative to it, because other tests advance the same store. Fresh subject URIs
 * come from ModelStoreTest.newUri, and -1L is passed wherever the latest state is read.
 */
package com.galvofen.wsf.modelstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galvofen.framework.model.ModelException;
import com.galvofen.framework.model.ModelQuery;
import com.galvofen.framework.model.PredicateConstants;
import com.galvofen.framework.model.changes.AddChange;
import com.galvofen.framework.model.changes.ChangeOperation;
import com.galvofen.framework.model.changes.ModelChanges;
import com.galvofen.framework.model.changes.ModifyChange;
import com.galvofen.framework.model.changes.RemoveChange;
import com.galvofen.framework.model.metadata.ClassInfo;
import com.galvofen.framework.model.metadata.MetadataRegistry;
import com.galvofen.framework.model.metadata.PropertyInfo;
import com.galvofen.framework.support.trackingmap.MultiValueMap;
import com.galvofen.wsf.model.IThing;
import com.galvofen.wsf.model.core.CoreOntology;
import com.galvofen.wsf.model.service.IApplication;
import com.galvofen.wsf.model.service.IApplicationSuite;
import com.galvofen.wsf.modelstore.changes.strategy.toplevel.TouchPropertyChange;
import com.galvofen.wsf.modelstore.impl.ModelAccessImpl;
import com.galvofen.wsf.support.types.TypedLexicalValue;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The model store as a whole: changes applied and listed between versions, properties at a
 * version, and the metadata of the catalog ontology.
 */
public class ModelAccessTest {

    /**
     * Reuses the catalog service namespace from ModelStoreTest, and AUTHOR is that namespace's
     * authorId property.
     */
    private static final String SERVICE = ModelStoreTest.SERVICE;
    private static final URI AUTHOR = URI.create(SERVICE + "authorId");

    private static ModelStores stores;

    @BeforeClass
    public static void createStore() throws Exception {
        stores = new ModelStores();
    }

    @AfterClass
    public static void closeStore() {
        stores.close();
    }

    /**
     * Fills the subject, property and value of any operation and returns it with its own type, so
     * it can be passed straight to addOperation.
     */
    private static <T extends ChangeOperation> T op(T op, URI s, URI p, TypedLexicalValue v) {
        op.setSubject(s);
        op.setProperty(p);
        op.setValue(v);
        return op;
    }

    /**
     * Operations are compared by their toString text in a set, so order and object identity do not
     * matter.
     */
    private static Set<String> described(ModelChanges changes) {
        Set<String> ops = new HashSet<String>();
        for (ChangeOperation op : changes.getOperations()) {
            ops.add(op.toString());
        }
        return ops;
    }

    @Test
    public void changesAppliedAndListedBetweenVersions() {
        ModelAccess model = stores.model();
        URI app = ModelStoreTest.newUri();
        TypedLexicalValue ann = TypedLexicalValue.createPlain("ann", null);
        TypedLexicalValue bob = TypedLexicalValue.createPlain("bob", null);
        TypedLexicalValue type = TypedLexicalValue.forUri(URI.create(SERVICE + "Application"));
        // Taken first, so the versions asserted below are counted from here.
        long before = model.getCurrentVersion();

        ModelChanges create = new ModelChanges();
        create.setSubmitter("tester");
        create.addOperation(op(new AddChange(), app, PredicateConstants.TYPE_OF, type));
        create.addOperation(op(new AddChange(), app, AUTHOR, ann));
        // One applyChanges call yields exactly one new version: two operations here still give
        // before + 1.
        long created = model.applyChanges(create);
        assertEquals(before + 1, created);
        assertEquals("tester", stores.store().getVersionInfo(created).getSubmitter());

        ModelChanges change = new ModelChanges();
        change.addOperation(op(new ModifyChange(), app, AUTHOR, bob));
        // A touch of the same property. The listings below show only adds and removes for it.
        change.addOperation(new TouchPropertyChange(app, AUTHOR));
        long changed = model.applyChanges(change);

        // The properties at version created still show the first author, while -1L shows the
        // modified value.
        MultiValueMap then = model.getAllProperties(created, app);
        assertEquals(URI.create(SERVICE + "Application"), then.get(PredicateConstants.TYPE_OF));
        assertEquals("ann", then.get(AUTHOR).toString());
        assertEquals("bob", model.getAllProperties(-1L, app).get(AUTHOR).toString());

        // Net changes from before to changed. The add followed by a modify folds into one add of
        // the final value, so the intermediate value never appears.
        ModelChanges listed = model.listChanges(before, changed);
        assertEquals(before, listed.getBasisVersion());
        assertEquals(changed, listed.getEndVersion());
        assertEquals(new HashSet<String>(Arrays.asList(
            op(new AddChange(), app, PredicateConstants.TYPE_OF, type).toString(),
            op(new AddChange(), app, AUTHOR, bob).toString())), described(listed));
        // From created to the latest version, the modify is listed as a remove of the old value
        // plus an add of the new one.
        assertEquals(new HashSet<String>(Arrays.asList(
            op(new RemoveChange(), app, AUTHOR, ann).toString(),
            op(new AddChange(), app, AUTHOR, bob).toString())),
            described(model.listChanges(created, -1L)));

        ModelChanges delete = new ModelChanges();
        delete.addOperation(op(new RemoveChange(), app, PredicateConstants.TYPE_OF, type));
        delete.addOperation(op(new RemoveChange(), app, AUTHOR, bob));
        // Removes every triple the test added, so listing from before to the latest version comes
        // out empty because the adds and removes cancel.
        model.applyChanges(delete);
        assertTrue(model.getAllProperties(-1L, app).keySet().isEmpty());
        assertTrue(model.listChanges(before, -1L).getOperations().isEmpty());
    }

    @Test
    public void metadataOfClassesAndProperties() {
        // The metadata registry at the latest version.
        MetadataRegistry metadata = stores.model().getMetadataRegistry(-1L);
        ClassInfo subscribable = metadata.getClassInfo(URI.create(SERVICE + "SubscribableService"));
        ClassInfo business = metadata.getClassInfo(URI.create(SERVICE + "BusinessService"));
        ClassInfo resource = metadata.getClassInfo(URI.create(SERVICE + "Resource"));
        // getAllSuperClasses is transitive and here excludes the class itself, while
        // getDirectSuperClasses holds only BusinessService.
        assertEquals(new HashSet<ClassInfo>(Arrays.asList(subscribable, business, resource)),
            subscribable.getAllSuperClasses());
        assertEquals(Arrays.asList(business), subscribable.getDirectSuperClasses());
        assertTrue(business.getAllSubClasses().contains(
            metadata.getClassInfo(URI.create(SERVICE + "ProcessService"))));
        // Resource carries the TOPLEVEL annotation and SubscribableService does not. isTopLevel is
        // still true for the latter, so it takes super classes into account.
        assertEquals(Boolean.TRUE, resource.getAnnotation(CoreOntology.Annotations.TOPLEVEL_URI, Boolean.class));
        assertNull(subscribable.getAnnotation(CoreOntology.Annotations.TOPLEVEL_URI, Boolean.class));
        assertTrue(subscribable.isTopLevel());
        assertFalse(metadata.getClassInfo(URI.create(SERVICE + "ChannelAction")).isTopLevel());
        assertEquals("SubscribableService", subscribable.getDisplayName());

        // properties: those of the class and its super classes, by domain
        URI role = URI.create(SERVICE + "supportedRole");
        URI suite = URI.create(SERVICE + "parentSuite");
        // getAllProperties includes properties whose domain is a super class. getProperty takes a
        // URI string or a URI, and gives null for parentSuite, which is not in this class's
        // domains.
        assertTrue(subscribable.getAllProperties().contains(metadata.getPropertyInfo(AUTHOR)));
        assertEquals(metadata.getPropertyInfo(role), subscribable.getProperty(role.toString()));
        assertNull(subscribable.getProperty(suite));
        PropertyInfo parentSuite = metadata.getPropertyInfo(suite);
        // parentSuite is single-valued and refers to things, and its range types are exactly
        // ApplicationSuite.
        assertTrue(parentSuite.isFunctional() && parentSuite.isObjectProperty());
        assertEquals(Collections.singleton(URI.create(SERVICE + "ApplicationSuite")),
            parentSuite.getRangeInfo().getTypes());
        // values are stored as their XSD type: references as xsd:anyURI
        assertEquals(TypedLexicalValue.XSD_ANY_URI, parentSuite.getOneInRange().toString());
        PropertyInfo price = metadata.getPropertyInfo(URI.create(SERVICE + "price"));
        assertFalse(price.isObjectProperty());
        // A datatype property reports its XSD type as its single range type.
        assertEquals("http://www.w3.org/2001/XMLSchema#float", price.getRangeInfo().getOneType().toString());
        assertFalse(metadata.getPropertyInfo(role).isFunctional());
        assertTrue(metadata.getPropertyInfo(URI.create("http://www.w3.org/2000/01/rdf-schema#label"))
            .isAnnotationProperty());
        // An unknown property URI gives false rather than an exception.
        assertFalse(metadata.hasPropertyInfo(URI.create(SERVICE + "nothing")));
    }

    @Test
    public void metadataFollowsTheOntologyOfTheVersion() throws Exception {
        ModelAccess model = stores.model();
        long before = model.getCurrentVersion();
        // A one-class ontology in RDF/XML. The empty rdf:about takes the xml:base as the ontology
        // URI, and '#Gadget' resolves under that base.
        String owl = "<rdf:RDF xmlns:rdf='http://www.w3.org/1999/02/22-rdf-syntax-ns#'"
            + " xmlns:rdfs='http://www.w3.org/2000/01/rdf-schema#' xmlns:owl='http://www.w3.org/2002/07/owl#'"
            + " xml:base='http://example.org/extra'><owl:Ontology rdf:about=''/>"
            + "<owl:Class rdf:about='#Gadget'><rdfs:label>Gadget thing</rdfs:label>"
            + "<rdfs:subClassOf rdf:resource='" + SERVICE + "Resource'/></owl:Class></rdf:RDF>";
        // Loads the ontology into the store, which makes the new class visible at the latest
        // version.
        stores.store().replaceNamespace(null, new ByteArrayInputStream(owl.getBytes("UTF-8")));
        URI gadget = URI.create("http://example.org/extra#Gadget");
        // The registry at version before does not know Gadget, so metadata is read per version.
        assertNull(model.getMetadataRegistry(before).getClassInfo(gadget));
        ClassInfo info = model.getMetadataRegistry(-1L).getClassInfo(gadget);
        assertEquals("Gadget thing", info.getLabel());
        // Gadget has no annotation of its own; it is top level through its subClassOf Resource.
        assertTrue(info.isTopLevel());
        assertTrue(model.getMetadataRegistry(-1L).getClassInfo(URI.create(SERVICE + "Resource"))
            .getAllSubClasses().contains(info));
    }
    @Test
    public void explicitAndNamedQueriesWithParameters() throws Exception {
        ModelAccess model = stores.model();
        long before = model.getCurrentVersion();
        URI suite = ModelStoreTest.newUri();
        URI app = ModelStoreTest.newUri();
        // A session at the latest version whose commit writes only the things that were saved.
        InstanceAccess session = model.createSession(-1L, SessionMode.SAVE_ENABLES_COMMIT,
            ModelStoreTest.CORE);
        CreateThingOperation create = session.createCreateOperation(suite);
        create.setOntType(URI.create(SERVICE + "ApplicationSuite"));
        IApplicationSuite created = (IApplicationSuite) create.create();
        create = session.createCreateOperation(app);
        create.setOntType(URI.create(SERVICE + "Application"));
        IApplication application = (IApplication) create.create();
        // Both things are saved before commit, since unsaved things are not written.
        application.setParentSuite(created);
        application.setAuthorId("quinn");
        session.save(created);
        session.save(application);
        session.commit();

        // ?_0 is a positional parameter, bound below by uriParam, and the using clause binds the
        // service prefix to the namespace.
        ModelQuery explicit = model.explicitQuery("applications of a suite",
            "select ?app, ?author where (?app <service:parentSuite> ?_0), (?app <service:authorId> ?author)"
            + " using service for <" + SERVICE + ">");
        explicit.uriParam(suite);
        // Each row is an Object[] whose columns are converted to the given classes in order: the
        // app URI, then the author string.
        List rows = model.find(new Class[] {URI.class, String.class}, explicit);
        assertEquals(1, rows.size());
        assertEquals(Arrays.asList(app, "quinn"), Arrays.asList((Object[]) rows.get(0)));

        ((ModelAccessImpl) model).registerQueryDefinitions("test queries", new ByteArrayInputStream(
            ("test.things.by.author = select ?thing where (?thing <" + AUTHOR + "> ?_0)").getBytes("UTF-8")));
        // The name registered just above maps to query text whose ?_0 is bound by literalParam.
        ModelQuery named = session.namedQuery("test.things.by.author");
        named.literalParam("quinn");
        // The class given to find filters results: the application matches IApplication but not
        // IApplicationSuite.
        assertEquals(Arrays.asList(application), session.find(IApplication.class, named));
        assertTrue(session.find(IApplicationSuite.class, named).isEmpty());
        // Runs the same query at the version before this test's commit, when the author triple did
        // not yet exist.
        named.setVersion(before);
        assertTrue(session.find(IThing.class, named).isEmpty());
        try {
            // An unregistered name already throws ModelException on lookup, before anything runs.
            model.namedQuery("test.nothing");
            fail("an unknown query name ran");
        } catch (ModelException expected) {
            // not registered
        }
    }
}
