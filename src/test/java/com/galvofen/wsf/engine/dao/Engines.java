/*
 * Starts a host application context over a fresh in-memory Derby database. It creates the schema,
 * then loads the catalog ontology and after it the base test catalog into the triple store. It
 * exposes the store, the engine, and beans of the engine's inner context. Callers call close to
 * shut the host down.
 */
package com.galvofen.wsf.engine.dao;

import apphost.Launcher;

import com.galvofen.framework.triples.TripleStore;
import com.galvofen.wsf.engine.spring.EngineFactory;
import com.galvofen.wsf.engine.spring.EngineSubsystem;

import java.io.InputStream;

import org.apache.commons.dbcp.BasicDataSource;
import org.springframework.context.support.GenericApplicationContext;

/**
 * The engine as the host wires it (host.beans.xml), over a catalog on its own Derby database in
 * memory, with the catalog ontology and the engine's test catalog loaded.
 */
public final class Engines {

    public static final String INST = "http://example.org/catalog/engine-inst#";

    /**
     * Incremented under the class lock so that two instances built at once open different
     * in-memory databases.
     */
    private static int _count;

    private final GenericApplicationContext _host;

    public Engines() throws Exception {
        System.setProperty("derby.stream.error.file", "target/derby.log");
        BasicDataSource ds = new BasicDataSource();
        ds.setDriverClassName("org.apache.derby.jdbc.EmbeddedDriver");
        synchronized (Engines.class) {
            ds.setUrl("jdbc:derby:memory:views" + (++_count) + ";create=true");
        }
        Launcher.createSchemaIfAbsent(ds);
        _host = Launcher.hostContext(ds, Launcher.settings());
        Launcher.loadCatalogOntology(store());
        load("com/galvofen/wsf/engine/dao/catalog.owl");
    }

    public TripleStore store() {
        return (TripleStore) _host.getBean("tripleStore");
    }

    /**
     * Streams the classpath resource into the store through replaceNamespace and returns its long
     * result; the finally block closes the stream even if loading fails.
     */
    public long load(String resource) throws Exception {
        InputStream in = Engines.class.getClassLoader().getResourceAsStream(resource);
        try {
            return store().replaceNamespace(null, in);
        } finally {
            in.close();
        }
    }

    public EngineSubsystem engine() {
        return (EngineSubsystem) _host.getBean("engine");
    }

    /**
     * @return a bean of the engine's own context (engine-core.beans.xml)
     */
    public Object bean(String name) {
        // The & prefix makes Spring return the factory bean itself, not the object it produces, so
        // the lookup reaches the engine's own bean context.
        return ((EngineFactory) _host.getBean("&engine")).getBean(name);
    }

    public void close() {
        _host.close();
    }
}
