package com.galvofen.wsf.sdk;

import apphost.Launcher;

import com.galvofen.framework.triples.TripleStore;
import com.galvofen.wsf.modelstore.adapter.AdapterObjectSessions;
import com.ibm.ws.fabric.sdk.spring.SdkServicesSubsystem;

import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.xmlbeans.XmlObject;
import org.soapfabric.client.support.StaticEndpointLocator;
import org.soapfabric.client.transport.HttpTransport;
import org.soapfabric.core.SOAPMessage;
import org.soapfabric.core.SOAPMessageImpl;
import org.soapfabric.service.SOAPServer;
import org.springframework.context.support.GenericApplicationContext;
import org.w3c.dom.Document;

/**
 * The SDK services as the host wires them (host.beans.xml) and the launcher serves them over SOAP
 * on a free local port, on a Derby database in memory with the catalog ontology loaded as the
 * launcher loads it and the test catalog (sdk-test.owl, things in {@link #NS}) in the working
 * copy that the client admins work on.
 */
public final class SdkHost {

    public static final String NS = "http://example.org/sdk-test-inst#";

    private static int _count;

    static {
        // the engine's catalog views read the catalog's version on each use
        System.setProperty("environment", "unit_test");
        System.setProperty("derby.stream.error.file", "target/derby.log");
    }

    private final GenericApplicationContext _host;
    private final SOAPServer _soap;

    public SdkHost() throws Exception {
        this(new Properties(), Collections.<String>emptyList());
    }

    /**
     * @param overrides settings that take the place of the launcher's; the member registry is
     *        filled from them as the launcher fills it
     * @param content OWL files, loaded as the launcher loads those named on its command line
     */
    public SdkHost(Properties overrides, List<String> content) throws Exception {
        BasicDataSource ds = new BasicDataSource();
        ds.setDriverClassName("org.apache.derby.jdbc.EmbeddedDriver");
        synchronized (SdkHost.class) {
            ds.setUrl("jdbc:derby:memory:sdk" + (++_count) + ";create=true");
        }
        Launcher.createSchemaIfAbsent(ds);
        Properties settings = Launcher.settings();
        settings.setProperty("apphost.serve", "true");
        settings.setProperty("apphost.soap.port", "0");
        settings.putAll(overrides);
        Launcher.addMembers(settings);
        _host = Launcher.hostContext(ds, settings);
        Launcher.loadCatalogOntology((TripleStore) _host.getBean("tripleStore"));
        TripleStore working = (TripleStore) _host.getBean("workingTripleStore");
        Launcher.loadCatalogOntology(working);
        InputStream in = SdkHost.class.getResourceAsStream("sdk-test.owl");
        try {
            working.replaceNamespace(null, in);
        } finally {
            in.close();
        }
        Launcher.loadContent(_host, content);
        _soap = Launcher.serveSoap(_host, settings);
    }

    public GenericApplicationContext host() {
        return _host;
    }

    /** @return a bean of the SDK subsystem's own context. */
    public Object sdkBean(String name) {
        return ((SdkServicesSubsystem) _host.getBean("sdkServices")).getFacility(name);
    }

    /**
     * Posts the request document to the service at the launcher's path and returns the answer's
     * document.
     */
    public XmlObject call(String path, XmlObject request) throws Exception {
        SOAPMessage req = new SOAPMessageImpl();
        req.addBodyElement(((Document) request.newDomNode()).getDocumentElement());
        SOAPMessage res = new SOAPMessageImpl();
        HttpTransport.post(new StaticEndpointLocator("http://localhost:" + _soap.getPort() + path),
            req, res);
        return XmlObject.Factory.parse(res.getFirstBodyElement());
    }

    /** Drops the thread's client sessions, so that the next call reads the store afresh. */
    public static void newSessions() {
        AdapterObjectSessions.closeAllSessions();
    }

    public void close() {
        _soap.stop();
        newSessions();
        _host.close();
    }
}
