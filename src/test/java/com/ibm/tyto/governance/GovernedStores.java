/*
 * Builds the host's Spring context over a fresh in-memory Derby database per instance and loads
 * the catalog ontology into the runtime and working triple stores. Accessors look up the stores
 * and model accesses as beans by name. GovernedAccess is taken from the working store, not from a
 * bean.
 */
package com.ibm.tyto.governance;

import com.galvofen.framework.triples.TripleStore;
import com.galvofen.wsf.modelstore.DocumentAccess;
import com.galvofen.wsf.modelstore.ModelAccess;

import java.util.Properties;

import org.apache.commons.dbcp.BasicDataSource;
import org.springframework.context.support.GenericApplicationContext;

import apphost.Launcher;

/**
 * The working and runtime catalogs with governance and the catalog store, as the host wires them
 * (host.beans.xml), on their own Derby database in memory, with the catalog ontology loaded in
 * both as the launcher loads it.
 */
public final class GovernedStores {

    /**
     * Shared by all instances, so each one gets its own database name, such as governed1 and then
     * governed2. The increment is made under the class lock.
     */
    private static int _count;

    private final GenericApplicationContext _host;

    public GovernedStores(Properties settings) throws Exception {
        System.setProperty("derby.stream.error.file", "target/derby.log");
        BasicDataSource ds = new BasicDataSource();
        ds.setDriverClassName("org.apache.derby.jdbc.EmbeddedDriver");
        synchronized (GovernedStores.class) {
            ds.setUrl("jdbc:derby:memory:governed" + (++_count) + ";create=true");
        }
        // The schema has to exist before the host context is built over this data source.
        Launcher.createSchemaIfAbsent(ds);
        _host = Launcher.hostContext(ds, settings);
        // Runs after the context exists, because the stores are beans of that context.
        Launcher.loadCatalogOntology(runtime());
        Launcher.loadCatalogOntology(working());
    }

    public GovernedStores() throws Exception {
        this(Launcher.settings());
    }

    public Object bean(String name) {
        return _host.getBean(name);
    }

    public TripleStore working() {
        return (TripleStore) bean("workingTripleStore");
    }

    public TripleStore runtime() {
        return (TripleStore) bean("tripleStore");
    }

    public ModelAccess governanceModel() {
        return ((DocumentAccess) bean("governanceDocumentAccess")).asModelAccess();
    }

    public ModelAccess runtimeModel() {
        return ((DocumentAccess) bean("documentAccess")).asModelAccess();
    }

    public GovernedAccess governedAccess() {
        // Governance is a feature of the working triple store, not a bean of its own.
        return working().getFeature(GovernedAccess.class);
    }

    public void close() {
        _host.close();
    }
}
