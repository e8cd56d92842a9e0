package com.galvofen.wsf.client;

import com.galvofen.framework.triples.TripleStore;
import com.galvofen.wsf.modelstore.DocumentAccess;
import com.galvofen.wsf.modelstore.adapter.AdapterObjectSessions;

import java.io.InputStream;

import org.apache.commons.dbcp.BasicDataSource;
import org.springframework.context.support.GenericApplicationContext;

import apphost.Launcher;

/**
 * The client admins as the host wires them (host.beans.xml imports clientapi.beans.xml), on a
 * Derby database in memory with the catalog ontology loaded as the launcher loads it, and the
 * test catalog (client-test.owl, things in {@link #NS}) in the working copy.
 */
public final class ClientApis {

    /** The namespace of the test catalog's things. */
    public static final String NS = "http://example.org/client-test-inst#";

    private static int _count;

    private final GenericApplicationContext _host;

    public ClientApis() throws Exception {
        System.setProperty("derby.stream.error.file", "target/derby.log");
        BasicDataSource ds = new BasicDataSource();
        ds.setDriverClassName("org.apache.derby.jdbc.EmbeddedDriver");
        synchronized (ClientApis.class) {
            ds.setUrl("jdbc:derby:memory:client" + (++_count) + ";create=true");
        }
        Launcher.createSchemaIfAbsent(ds);
        _host = Launcher.hostContext(ds, Launcher.settings());
        Launcher.loadCatalogOntology((TripleStore) _host.getBean("tripleStore"));
        TripleStore store = store();
        Launcher.loadCatalogOntology(store);
        InputStream in = ClientApis.class.getResourceAsStream("client-test.owl");
        try {
            store.replaceNamespace(null, in);
        } finally {
            in.close();
        }
    }

    /** @return the admin bean "client.NAME". */
    @SuppressWarnings("unchecked")
    public <T> T admin(String name) {
        return (T) _host.getBean("client." + name);
    }

    /** @return the runtime catalog, which the admins' governed commits publish to. */
    public TripleStore runtimeStore() {
        return (TripleStore) _host.getBean("tripleStore");
    }

    /** @return the catalog's working copy, which the admins work on. */
    public TripleStore store() {
        return (TripleStore) _host.getBean("workingTripleStore");
    }

    public DocumentAccess documentAccess() {
        return (DocumentAccess) _host.getBean("governanceDocumentAccess");
    }

    /** Drops the thread's sessions, so that the next call reads the store afresh. */
    public static void newSessions() {
        AdapterObjectSessions.closeAllSessions();
    }

    public void close() {
        newSessions();
        _host.close();
    }
}
