/*
 * Serves one master catalog over SOAP twice, once with basic credentials and once with the user
 * cleared, and replicates into a second catalog in three ways: through the launcher with the right
 * credentials, with a wrong password, and anonymously against the open server. Port 0 lets each
 * server take a free port, which getPort then reports. The finally block stops both servers and
 * closes both catalogs, and closes the launcher's replicator if one was returned, even when an
 * assertion fails.
 */
package com.galvofen.wsf.catalog.replication;

import static com.galvofen.fabric.service.TestCatalog.RDF_TYPE;
import static com.galvofen.fabric.service.TestCatalog.SERVICE;
import static com.galvofen.fabric.service.TestCatalog.ref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import apphost.Launcher;

import com.galvofen.fabric.service.CatalogReplicationTest.Events;
import com.galvofen.fabric.service.TestCatalog;
import com.galvofen.wsf.catalog.replication.exception.NotAuthorizedException;

import java.util.Properties;

import org.junit.Test;
import org.soapfabric.service.SOAPServer;

/**
 * Two launchers' catalogs: one serves its replication poll service over SOAP on this machine,
 * the other replicates from it (RemoteCatalogReplicator to RemoteReplicatorServiceImpl).
 */
public class RemoteReplicationTest {

    @Test
    public void replicatesOverSoapWithTheServersCredentialsOnly() throws Exception {
        Properties settings = Launcher.settings();
        settings.setProperty("apphost.serve", "true");
        settings.setProperty("apphost.soap.port", "0");
        settings.setProperty("apphost.soap.user", "replica");
        settings.setProperty("apphost.soap.password", "secret");
        // Only the master takes the serving settings; the replica uses the defaults.
        TestCatalog master = new TestCatalog(settings);
        TestCatalog replica = new TestCatalog();
        SOAPServer soap = Launcher.serveSoap(master.host(), settings);
        // The same Properties object is reused. Clearing the user after the first server has
        // started gives a second server on the same catalog that asks for no credentials.
        settings.setProperty("apphost.soap.user", "");
        SOAPServer open = Launcher.serveSoap(master.host(), settings);
        String path = Launcher.REPLICATION_PATH;
        // Stays null unless the launcher returns a replicator, so the finally block closes it only
        // in that case.
        RemoteCatalogReplicator replicator = null;
        try {
            master.identify("cat-A");
            long version = master.insert(ref("http://example.org/test#quotes", RDF_TYPE, SERVICE + "Application"));
            Properties replicaSettings = Launcher.settings();
            replicaSettings.setProperty("apphost.replicate.from", "http://localhost:" + soap.getPort() + path);
            replicaSettings.setProperty("apphost.replicate.user", "replica");
            replicaSettings.setProperty("apphost.replicate.password", "secret");
            // catches up as the launcher starts
            replicator = Launcher.replicateFrom(replica.host(), replicaSettings);
            assertTrue(replicator.isRunning());
            // After startup the replica's store version matches the version the master's insert
            // returned.
            assertEquals(version, replica.store().getCurrentVersion());
            assertEquals("cat-A", replica.access().getCatalogUniqueId());

            // This insert is not yet on the replica. The wrong-password replicator must fail to
            // fetch it, and the anonymous one then fetches it.
            version = master.insert(ref("http://example.org/test#rates", RDF_TYPE, SERVICE + "Application"));
            RemoteCatalogReplicator wrong = new RemoteCatalogReplicator(replica.access());
            wrong.setServiceInfo(new ServiceInfo("http://localhost:" + soap.getPort() + path,
                new BasicAuthInfo("replica", "wrong")));
            Events events = new Events();
            wrong.addListener(events);
            // replicateOnce returns false on failure. The listener records a single "server
            // failure" event, and its failure is a NotAuthorizedException.
            assertFalse(wrong.replicateOnce());
            assertEquals("[server failure]", events.seen.toString());
            assertTrue(events.failure instanceof NotAuthorizedException);

            // a service that asks for no credentials is polled without them
            RemoteCatalogReplicator anonymous = new RemoteCatalogReplicator(replica.access());
            // A null auth info sends the poll with no credentials.
            anonymous.setServiceInfo(new ServiceInfo("http://localhost:" + open.getPort() + path, null));
            assertTrue(anonymous.replicateOnce());
            assertEquals(version, replica.store().getCurrentVersion());
        } finally {
            if (null != replicator) {
                replicator.close();
            }
            soap.stop();
            open.stop();
            master.close();
            replica.close();
        }
    }
}
