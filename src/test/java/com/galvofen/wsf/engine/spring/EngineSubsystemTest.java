/*
 * Builds one Engines instance for the class and checks the engine subsystem it exposes: the
 * context manager, the named caches, the locked configuration, its JMX beans on the platform MBean
 * server, and the XML context-manager endpoint. A separate mock subsystem is built and closed
 * within its own test. The tests share the one engine, so anything a test leaves behind stays
 * visible to the later tests: the DefaultTimeout set through JMX, the ResultCache contents, and
 * the contexts begun through the endpoint.
 */
package com.galvofen.wsf.engine.spring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.websphere.fabric.types.TypedValue;
import com.ibm.ws.fabric.context.impl.DynacacheContextManager;
import com.galvofen.wsf.engine.context.BeginDocument;
import com.galvofen.wsf.engine.context.CompletedDocument;
import com.galvofen.wsf.engine.context.ContextDocument;
import com.galvofen.wsf.engine.context.ContextType;
import com.galvofen.wsf.engine.context.GetDocument;
import com.galvofen.wsf.engine.context.NoContextException;
import com.galvofen.wsf.engine.context.UnknownContextException;
import com.galvofen.wsf.engine.context.UpdateDocument;
import com.galvofen.wsf.engine.context.impl.AdaptingContextManager;
import com.galvofen.wsf.engine.context.impl.ContextImpl;
import com.galvofen.wsf.engine.context.service.ContextManagerEndpoint;
import com.galvofen.wsf.engine.dao.Engines;
import com.galvofen.wsf.engine.mediation.JavaAddress;
import com.galvofen.wsf.support.cache.ICache;

import java.lang.management.ManagementFactory;

import javax.management.Attribute;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The engine subsystem as the host builds it with EngineFactory, its MBeans, its context manager
 * endpoint, and the mock engine.
 */
public class EngineSubsystemTest {

    /**
     * Created once in start and closed in stop. Every test except the mock one reads the same
     * subsystem through it.
     */
    private static Engines engines;

    @BeforeClass
    public static void start() throws Exception {
        engines = new Engines();
    }

    @AfterClass
    public static void stop() {
        engines.close();
    }

    @Test
    public void hostBuildsTheEngine() {
        // The context manager is cast to AdaptingContextManager, so a manager of another type ends
        // the test with a ClassCastException rather than a failed assertion.
        EngineSubsystem engine = engines.engine();
        // the launcher bound the server's distributed map: contexts are kept there
        assertTrue(((AdaptingContextManager) engine.getContextManager()).getAdaptedCM()
            instanceof DynacacheContextManager);
        assertEquals("ResultCache", engine.getResultCache().getName());
        assertEquals("SubscriptionCache", engine.getSubscriptionCache().getName());
        assertTrue(engine.getAssertionsMetadata() instanceof EngineAssertionsMetadata);
        assertNotNull(engine.getPolicyView());
        // A non-null result shows that the statistics registry accepts a new endpoint name and
        // hands back an entry for it.
        assertNotNull(engine.getEndpointStatisticsRegistry().register("ep"));
        try {
            // The built subsystem refuses setters with IllegalStateException. The catch block then
            // checks that the failed call left the existing configuration in place.
            engine.setEngineConfiguration(null);
            fail("the built subsystem is locked");
        } catch (IllegalStateException expected) {
            assertNotNull(engine.getEngineConfiguration());
        }
    }

    @Test
    public void engineMBeansCarryTheServersNames() throws Exception {
        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        // Key-value pairs appended to every ObjectName below; the domain and the cell key are
        // written at the front of each name.
        String names = ",node=localNode,process=server1";
        ObjectName config = new ObjectName(
            "com.galvofen.wsf:cell=localCell,name=EngineConfig,type=EngineConfiguration" + names);
        // The value set through the MBean is read back through the engine's own configuration
        // object, so both views share one setting.
        server.setAttribute(config, new Attribute("DefaultTimeout", new Long(5000)));
        assertEquals(5000L, engines.engine().getEngineConfiguration().getDefaultTimeout());
        try {
            // MonitoringMode 7 is refused, and any exception counts as the refusal. The mode must
            // still read 2 afterwards, so the rejected write changed nothing.
            server.setAttribute(config, new Attribute("MonitoringMode", new Integer(7)));
            fail();
        } catch (Exception expected) {
            assertEquals(2, engines.engine().getEngineConfiguration().getMonitoringMode());
        }

        ICache results = (ICache) engines.engine().getResultCache();
        results.put("k", "v");
        // clear takes no arguments, so both the parameter array and the signature array are empty.
        // The entry put just before must then be gone from the same cache.
        server.invoke(new ObjectName("com.galvofen.wsf:cell=localCell,name=ResultCache,type=BlockingCache"
            + names), "clear", new Object[0], new String[0]);
        assertNull(results.get("k"));
        // Only the registration is checked, under the name with type PolicyContextBuilder.
        assertTrue(server.isRegistered(new ObjectName("com.galvofen.wsf:cell=localCell,"
            + "name=SubscriptionCache,type=PolicyContextBuilder" + names)));
    }

    @Test
    public void mockEngineAnswersWithTheEchoEndpoint() throws Exception {
        // A subsystem separate from the shared engine, closed at the end of this test.
        EngineSubsystem mock = new MockEngineFactory().getSubsystem();
        ContextImpl ctx = new ContextImpl();
        // An empty context is enough for the selector, which returns an endpoint whose JavaAddress
        // has the component name echo1.
        assertEquals("echo1", ((JavaAddress) mock.getEndpointSelector().selectEndpoint(ctx)
            .getAddress()).getComponentName());
        // The mock builds a policy with no assertions and returns a context for "c1", an
        // identifier that was never begun.
        assertEquals(0, mock.getPolicyManager().buildPolicy(ctx).getAssertionCount());
        assertEquals("c1", mock.getContextManager().getContext("c1").getContextIdentifier());
        mock.close();
    }

    /**
     * A default namespace declaration spliced into the root element of each parsed request, so all
     * unprefixed child elements fall into the context namespace.
     */
    private static final String CTX = "xmlns='http://www.webifysolutions.com/2005/10/context'";

    @Test
    public void contextManagerEndpointAnswersInXml() throws Exception {
        ContextManagerEndpoint endpoint = new ContextManagerEndpoint();
        endpoint.setEngine(engines.engine());
        // Begins a context with a 60000 ms time to live and takes its identifier from the
        // response.
        String id = endpoint.begin(BeginDocument.Factory.parse("<begin " + CTX
            + "><timeToLiveMillis>60000</timeToLiveMillis></begin>")).getContext()
            .getContextIdentifier().getStringValue();
        // Sets one property typed xsd:boolean with the lexical value true. The get that follows
        // must report it back by name and type.
        endpoint.updateContext(UpdateDocument.Factory.parse("<update " + CTX + "><context>"
            + "<contextIdentifier>" + id + "</contextIdentifier><property name='debug' type='"
            + TypedValue.XSD_BOOLEAN + "'>true</property></context></update>"));
        ContextType got = endpoint.getContext(GetDocument.Factory.parse("<get " + CTX
            + "><contextIdentifier>" + id + "</contextIdentifier></get>")).getContext();
        assertEquals("debug", got.getPropertyArray(0).getName());
        assertEquals(TypedValue.XSD_BOOLEAN, got.getPropertyArray(0).getType());
        // The timeout is an absolute epoch time in milliseconds. It must be at least now + 50000,
        // which leaves 10 s of slack within the 60000 ms time to live.
        assertTrue(got.getTimeout() > System.currentTimeMillis() + 50000);

        // a child of the context in the request, and a context whose expiry has passed
        BeginDocument child = BeginDocument.Factory.newInstance();
        // The parent is the context just read, including its debug property. A child whose first
        // property comes back as true shows that it was seeded from that parent.
        child.addNewBegin().setParentContext(got);
        assertEquals("true", endpoint.getContext(get(endpoint.begin(child))).getContext()
            .getPropertyArray(0).getStringValue());
        // begin still hands out an identifier for an expiry in the past, but a get for that
        // identifier is refused.
        String past = endpoint.begin(BeginDocument.Factory.parse("<begin " + CTX
            + "><expiresAt>2000-01-01T00:00:00Z</expiresAt></begin>")).getContext()
            .getContextIdentifier().getStringValue();
        assertUnknown(endpoint, past);

        // Completing the context removes it, so the next get for the same identifier throws
        // UnknownContextException.
        endpoint.completed(CompletedDocument.Factory.parse("<completed " + CTX
            + "><contextIdentifier>" + id + "</contextIdentifier></completed>"));
        assertUnknown(endpoint, id);
        try {
            // A get with no contextIdentifier raises NoContextException, an error distinct from
            // the unknown-context one.
            endpoint.getContext(GetDocument.Factory.parse("<get " + CTX + "/>"));
            fail();
        } catch (NoContextException expected) {
            // no identifier
        }
    }

    /**
     * Builds a get request in code from the identifier of a begin response, with no XML text to
     * parse.
     */
    private static GetDocument get(ContextDocument ctx) {
        GetDocument get = GetDocument.Factory.newInstance();
        get.addNewGet().setContextIdentifier(ctx.getContext().getContextIdentifier());
        return get;
    }

    /**
     * Uses the identifier as the failure message if the get returns a context instead of throwing.
     */
    private static void assertUnknown(ContextManagerEndpoint endpoint, String id) throws Exception {
        try {
            endpoint.getContext(GetDocument.Factory.parse("<get " + CTX + "><contextIdentifier>"
                + id + "</contextIdentifier></get>"));
            fail(id);
        } catch (UnknownContextException expected) {
            // completed or expired
        }
    }
}
