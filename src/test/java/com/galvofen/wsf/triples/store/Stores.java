/*
 * Builds triple stores for tests the way the host wires them. Each database() call makes a new
 * in-memory Derby database with the launcher's schema, and factory() wraps a DataSource in a
 * TripleStoreFactory. store() chains the two. Tests that need two stores on one database call
 * database() once and factory() twice.
 */
package com.galvofen.wsf.triples.store;

import com.galvofen.wsf.triples.spring.TripleStoreFactory;

import java.io.InputStream;

import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSource;

import apphost.Launcher;

/**
 * Stores as the host wires them, each on its own Derby database in memory.
 */
final class Stores {

    static final String NS = "http://example.org/catalog/example#";

    /**
     * Numbers the databases so each call gets a fresh one. database() is synchronized, so
     * concurrent calls cannot share a number.
     */
    private static int _count;

    static {
        // Keeps Derby's log file under target rather than in the working directory.
        System.setProperty("derby.stream.error.file", "target/derby.log");
    }

    private Stores() {
    }

    static synchronized DataSource database() throws Exception {
        BasicDataSource ds = new BasicDataSource();
        ds.setDriverClassName("org.apache.derby.jdbc.EmbeddedDriver");
        // The create=true option makes Derby build the database on first connect, so store1,
        // store2 and so on each start empty.
        ds.setUrl("jdbc:derby:memory:store" + (++_count) + ";create=true");
        Launcher.createSchemaIfAbsent(ds);
        return ds;
    }

    static TripleStoreFactory factory(DataSource ds) {
        TripleStoreFactory factory = new TripleStoreFactory();
        factory.setDataSource(ds);
        return factory;
    }

    static TripleStoreInternal store() throws Exception {
        return (TripleStoreInternal) factory(database()).getObject();
    }

    /** The launcher's example ontology. */
    static InputStream example() {
        // Returns null if the resource is not on the class path.
        return Stores.class.getClassLoader().getResourceAsStream("apphost/example.owl");
    }
}
