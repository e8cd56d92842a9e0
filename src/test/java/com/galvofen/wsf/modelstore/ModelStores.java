package com.galvofen.wsf.modelstore;

import com.galvofen.framework.triples.TripleStore;

import org.apache.commons.dbcp.BasicDataSource;
import org.springframework.context.support.GenericApplicationContext;

import apphost.Launcher;

/**
 * A model store as the host wires it (host.beans.xml), on its own Derby database in memory,
 * with the catalog ontology loaded as the launcher loads it.
 */
final class ModelStores {

    private static int _count;

    private final GenericApplicationContext _host;

    ModelStores() throws Exception {
        System.setProperty("derby.stream.error.file", "target/derby.log");
        BasicDataSource ds = new BasicDataSource();
        ds.setDriverClassName("org.apache.derby.jdbc.EmbeddedDriver");
        synchronized (ModelStores.class) {
            ds.setUrl("jdbc:derby:memory:models" + (++_count) + ";create=true");
        }
        Launcher.createSchemaIfAbsent(ds);
        _host = Launcher.hostContext(ds, Launcher.settings());
        Launcher.loadCatalogOntology(store());
    }

    TripleStore store() {
        return (TripleStore) _host.getBean("tripleStore");
    }

    ModelAccess model() {
        return ((DocumentAccess) _host.getBean("documentAccess")).asModelAccess();
    }

    void close() {
        _host.close();
    }
}
