/*
 * Builds one catalog host for tests: its own in-memory Derby database, the launcher's schema, host
 * context and catalog ontology, with beans looked up from that context on each call. Changes go
 * straight into the triple store, one version per insert. close shuts the host context.
 */
package com.galvofen.fabric.service;

import apphost.Launcher;

import com.galvofen.fabric.triples.Arc;
import com.galvofen.framework.triples.TripleStore;
import com.galvofen.framework.triples.changes.TripleChanges;
import com.galvofen.wsf.modelstore.DocumentAccess;
import com.galvofen.wsf.modelstore.ModelAccess;
import com.galvofen.wsf.support.types.TypedLexicalValue;
import com.galvofen.wsf.support.uri.CUri;
import com.ibm.ws.fabric.catalog.spring.CatalogServicesSubsystem;

import java.util.Arrays;
import java.util.Properties;

import org.apache.commons.dbcp.BasicDataSource;
import org.springframework.context.support.GenericApplicationContext;

/**
 * A catalog as the host wires it (host.beans.xml, with the catalog services subsystem), on its
 * own Derby database in memory, with the catalog ontology loaded as the launcher loads it.
 */
public final class TestCatalog {

    public static final String GOV = "http://www.webifysolutions.com/2005/10/catalog/governance#";
    public static final String SERVICE = "http://www.webifysolutions.com/2005/10/catalog/service#";
    public static final String RDF_TYPE = "http://www.w3.org/1999/02/22-rdf-syntax-ns#type";
    public static final String LABEL = "http://www.w3.org/2000/01/rdf-schema#label";

    /**
     * Numbers the databases across instances, so no two catalogs share one.
     */
    private static int _count;

    private final GenericApplicationContext _host;

    public TestCatalog(Properties settings) throws Exception {
        // Sends Derby's error log into target.
        System.setProperty("derby.stream.error.file", "target/derby.log");
        BasicDataSource ds = new BasicDataSource();
        ds.setDriverClassName("org.apache.derby.jdbc.EmbeddedDriver");
        synchronized (TestCatalog.class) {
            // The counter is bumped under the class lock, so concurrent constructions get distinct
            // names; create=true makes the database on first connection.
            ds.setUrl("jdbc:derby:memory:catalog" + (++_count) + ";create=true");
        }
        // Schema, host context, then ontology: the ontology is loaded through store(), which needs
        // the context set just before.
        Launcher.createSchemaIfAbsent(ds);
        _host = Launcher.hostContext(ds, settings);
        Launcher.loadCatalogOntology(store());
    }

    public TestCatalog() throws Exception {
        // Uses the launcher's default settings.
        this(Launcher.settings());
    }

    public GenericApplicationContext host() {
        return _host;
    }

    public TripleStore store() {
        return (TripleStore) _host.getBean("tripleStore");
    }

    public ModelAccess model() {
        return ((DocumentAccess) _host.getBean("documentAccess")).asModelAccess();
    }

    /** The subsystem's catalog access, as its beans XML wires it. */
    public CatalogAccess access() {
        return (CatalogAccess) ((CatalogServicesSubsystem) _host.getBean("catalogServices"))
            .getFacility("catalogAccess");
    }

    /** Inserts the arcs as one version of the store and returns it. */
    public long insert(Arc... arcs) throws Exception {
        TripleChanges changes = new TripleChanges();
        changes.setInserts(Arrays.asList(arcs));
        // One applyChanges call makes one version, and its number is returned.
        return store().applyChanges(changes);
    }

    /** Gives the catalog its unique id. */
    public long identify(String id) throws Exception {
        // Only adds an id arc on the fixed governance subject, so a second call adds a second
        // value beside the first.
        return insert(arc("fc://fabric/gov/catalog-inst#governance-catalog", GOV + "catalogUniqueId",
            TypedLexicalValue.forString(id)));
    }

    public static Arc arc(String s, String p, TypedLexicalValue o) {
        return Arc.create(CUri.create(s), CUri.create(p), o);
    }

    public static Arc ref(String s, String p, String o) {
        // The object is a URI reference rather than a literal.
        return arc(s, p, TypedLexicalValue.forUri(CUri.create(o)));
    }

    public void close() {
        // Closes the Spring context and, with it, the beans it wired.
        _host.close();
    }
}
