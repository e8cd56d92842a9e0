/*
 * Builds, per instance, a fresh in-memory Derby database with the triple store tables, the
 * launcher's Spring context over it, and the catalog ontology plus the example order catalog in
 * its triple store. An ScaHost then drives the context's dynamic assembler as
 * OrderModule/OrderRouter, and the EXPRESS and STANDARD addresses are bound to two paths of a
 * local EchoService, so a routed request comes back with its own body. Tests send requests through
 * placeOrder, read sent events from the JNDI-bound recording factory and read execution traces
 * through newTraces. close stops the SCA host, the echo server and the context, in that order.
 */
package com.ibm.ws.fabric.da.conduit;

import apphost.EchoService;
import apphost.Launcher;
import apphost.ScaHost;

import com.galvofen.framework.triples.TripleStore;
import com.ibm.events.emitter.RecordingEmitterFactory;
import com.ibm.websphere.sca.ServiceCallback;
import com.ibm.ws.fabric.da.local.LocalDynamicAssembler;
import com.ibm.ws.fabric.da.summary.ReportRenderer;
import com.ibm.ws.fabric.types.trace.ETReport;
import com.ibm.wsspi.sca.headers.InteractionHeader;
import com.ibm.wsspi.sca.headers.InteractionType;
import com.ibm.wsspi.sca.message.Message;
import com.ibm.wsspi.sca.scdl.OperationType;

import commonj.sdo.DataObject;
import commonj.sdo.helper.XSDHelper;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.naming.InitialContext;

import org.apache.commons.dbcp.BasicDataSource;
import org.eclipse.hyades.logging.events.cbe.CommonBaseEvent;
import org.springframework.context.support.GenericApplicationContext;

/**
 * The host (the launcher's context over Derby in memory) with the catalog ontology and the
 * launcher's example order catalog; its dynamic assembler serves sca://OrderModule/OrderRouter in
 * the SCA container stand-in, whose two endpoint addresses are bound to the echo service. Events
 * sent are recorded.
 */
final class ScaTestHost {

    static final String NS = "urn:example:orders";
    static final String EXPRESS = "http://localhost:9082/orders/express";
    static final String STANDARD = "sca://OrderServices/StandardOrders";

    /**
     * Shared by all instances and incremented only under the class lock, so each host gets its own
     * database: the first is memory:sca1, the second memory:sca2.
     */
    private static int _count;

    final GenericApplicationContext host;
    final LocalDynamicAssembler assembler;
    final ScaHost sca;
    final EchoService echo;
    final RecordingEmitterFactory events = new RecordingEmitterFactory();
    /**
     * Keys of the archived reports that newTraces has already rendered.
     */
    private final Set<Serializable> _reported = new HashSet<Serializable>();

    ScaTestHost(String configurationFile) throws Exception {
        System.setProperty("derby.stream.error.file", "target/derby.log");
        BasicDataSource ds = new BasicDataSource();
        ds.setDriverClassName("org.apache.derby.jdbc.EmbeddedDriver");
        synchronized (ScaTestHost.class) {
            ds.setUrl("jdbc:derby:memory:sca" + (++_count) + ";create=true");
        }
        // The tables must exist before the context's beans use the data source; on a database that
        // already has W_STATEMENT this does nothing.
        Launcher.createSchemaIfAbsent(ds);
        host = Launcher.hostContext(ds, Launcher.settings());
        TripleStore store = (TripleStore) host.getBean("tripleStore");
        Launcher.loadCatalogOntology(store);
        // The example orders OWL, a resource beside ScaHost, is loaded after the ontology, as a
        // namespace of the same store.
        store.replaceNamespace(null, ScaHost.class.getResourceAsStream("example-orders.owl"));
        assembler = (LocalDynamicAssembler) host.getBean("dynamicAssembler");
        // rebind replaces a factory bound by an earlier host, so events land in this instance's
        // events.
        new InitialContext().rebind(ScaHost.EMITTER_FACTORY, events);
        sca = new ScaHost(assembler, "OrderModule", "OrderRouter", configurationFile);
        sca.defineSchema("apphost/orders.xsd");
        // Port 0 makes the echo service take any free local port; getUrl gives the one it got.
        echo = new EchoService(0);
        // The echo service records the path of each call, so a test can tell through
        // echo.getCalls() whether the express or the standard endpoint was used.
        sca.bindHttp(EXPRESS, echo.getUrl() + "/orders/express");
        sca.bindHttp(STANDARD, echo.getUrl() + "/orders/standard");
    }

    OperationType operation(String portType, String name, boolean oneWay) {
        // The input type is the global element order of NS, which exists only after the
        // constructor's defineSchema has loaded orders.xsd.
        return sca.operation(NS, portType, name, XSDHelper.INSTANCE.getGlobalProperty(NS, "order", true).getType(), oneWay);
    }

    /**
     * @return the request placeOrder of a customer of the tier, to ship to EMEA
     */
    Message placeOrder(InteractionType type, String tier, ServiceCallback callback) {
        // A request-response operation (oneWay false), its body built from order(tier).
        return sca.request(type, operation("OrderPortType", "placeOrder", false), order(tier), callback);
    }

    static String order(String tier) {
        // Only the tier varies; the customer Ann, the Lyon address in EMEA and the item book are
        // fixed.
        return "<order xmlns='" + NS + "'><customer><name>Ann</name><tier>" + tier + "</tier></customer>"
            + "<shipTo><city>Lyon</city><region>EMEA</region></shipTo><item>book</item></order>";
    }

    static InteractionHeader header(Message message) {
        return (InteractionHeader) message.getHeader(InteractionHeader.HEADER_NAME);
    }

    /** @return the first element of a message body */
    static DataObject part(Object body) {
        // Expects a sequenced DataObject body and returns its first value, the operation's part.
        return (DataObject) ((DataObject) body).getSequence().getValue(0);
    }

    /** @return the events sent with the given extension name, their XML content */
    String event(String extensionName) {
        // Only the first event with the name is read, and only its first any entry; null when no
        // event matches.
        for (CommonBaseEvent event : events.getEvents()) {
            if (extensionName.equals(event.getExtensionName())) {
                return event.getAny().get(0);
            }
        }
        return null;
    }

    /** @return the execution traces issued since the last call, rendered */
    String newTraces() {
        StringBuilder traces = new StringBuilder();
        // All reports are fetched on each call; add returns false for a key already seen, so only
        // reports new since the last call are rendered.
        for (Map.Entry<Serializable, ETReport> report : assembler.getReportArchiver().getAllReports().entrySet()) {
            if (_reported.add(report.getKey())) {
                traces.append(ReportRenderer.getRenderer(report.getValue()).render());
            }
        }
        return traces.toString();
    }

    void close() throws InterruptedException {
        sca.close();
        echo.stop();
        host.close();
    }
}
