/*
 * Sends requests through the SCA test host into the dynamic assembly component and checks the
 * reply, the path the echo server saw, the events emitted and the execution trace. The host is
 * deployed once for the class. Before each test, forget rebinds the express endpoint to the echo
 * server and clears echo calls, events and earlier traces. Several tests construct Endpoint, which
 * binds itself at the express address so the request lands in application code that records the
 * context it runs in; the next forget gives the address back to the echo server. One test
 * unregisters the assembler locator to show what the proxy does without it, then registers LOCATOR
 * again.
 */
package com.ibm.ws.fabric.da.conduit;

import static com.ibm.ws.fabric.da.conduit.ScaTestHost.header;
import static com.ibm.ws.fabric.da.conduit.ScaTestHost.order;
import static com.ibm.ws.fabric.da.conduit.ScaTestHost.part;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.bpm.context.cobo.ContextObjectFactory;
import com.ibm.websphere.fabric.da.ContextException;
import com.ibm.websphere.fabric.da.context.ContextComponentSupport;
import com.ibm.websphere.sca.Service;
import com.ibm.websphere.sca.ServiceCallback;
import com.ibm.websphere.sca.ServiceManager;
import com.ibm.websphere.sca.ServiceRuntimeException;
import com.ibm.websphere.sca.Ticket;
import com.ibm.websphere.sibx.smobo.HeadersType;
import com.ibm.websphere.sibx.smobo.PropertyType;
import com.ibm.ws.fabric.da.api.ContextLink;
import com.ibm.ws.fabric.da.api.ContextOperations;
import com.ibm.ws.fabric.da.api.DynamicAssembler;
import com.ibm.ws.fabric.da.sca.events.NoEndpointFoundEventFormatter;
import com.ibm.ws.fabric.da.sca.proxy.DynamicAssemblerProxy;
import com.ibm.ws.fabric.da.sca.proxy.Locator;
import com.ibm.wsspi.sca.headers.AsyncInteractionHeader;
import com.ibm.wsspi.sca.headers.InteractionType;
import com.ibm.wsspi.sca.headers.MessageType;
import com.ibm.wsspi.sca.message.Message;
import com.ibm.wsspi.sca.scdl.OperationType;
import com.ibm.wsspi.session.ContextService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.eclipse.hyades.logging.events.cbe.CommonBaseEvent;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Requests of the dynamic assembly component through its global and implementation handlers, as
 * the SCA container hands them, with the assembler the host builds over the example catalog:
 * whose policy only the express endpoint meets.
 */
public class RequestPathTest {

    /**
     * Deployed once in deploy and closed in undeploy; every test shares its echo server, event
     * recorder and assembler.
     */
    private static ScaTestHost _host;

    @BeforeClass
    public static void deploy() throws Exception {
        _host = new ScaTestHost("DynamicAssembly.dacfg");
    }

    @AfterClass
    public static void undeploy() throws Exception {
        _host.close();
    }

    @Before
    public void forget() throws Exception {
        // Endpoint binds the express address to itself, so each test starts again from the echo
        // server binding.
        _host.sca.bindHttp(ScaTestHost.EXPRESS, _host.echo.getUrl() + "/orders/express");
        _host.echo.getCalls().clear();
        _host.events.clear();
        // Called here so that a later newTraces call in a test covers only that test's request.
        _host.newTraces();
    }

    @Test
    public void twoWayRequestIsAnsweredByTheEndpointMeetingThePolicy() throws Exception {
        Message outcome = _host.sca.process(_host.placeOrder(InteractionType.INVOKE_LITERAL, "gold", null));
        assertEquals(MessageType.RESPONSE_LITERAL, header(outcome).getMessageType());
        // A two-way invoke is answered with the matching result interaction type.
        assertEquals(InteractionType.INVOKE_RESULT_LITERAL, header(outcome).getInteractionType());
        // The echo server sends the order back, so the customer name in the reply is the one sent.
        assertEquals("Ann", part(outcome.getBody()).getString("customer/name"));
        // Exactly one call reaches the echo server, at the express path, and the queue is empty
        // afterwards.
        assertEquals("/orders/express", _host.echo.getCalls().poll(5, TimeUnit.SECONDS));
        assertTrue(_host.echo.getCalls().isEmpty());
    }

    @Test
    public void oneWayRequestReachesTheEndpoint() throws Exception {
        OperationType shipOrder = _host.operation("OrderPortType", "shipOrder", true);
        // The request is built directly from the operation, not through placeOrder.
        Message outcome = _host.sca.process(_host.sca.request(InteractionType.INVOKE_LITERAL, shipOrder, order("gold"), null));
        assertEquals(MessageType.RESPONSE_LITERAL, header(outcome).getMessageType());
        // The one-way call still gets a response message, but its body is null.
        assertNull(outcome.getBody());
        assertEquals("/orders/express", _host.echo.getCalls().poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void asyncRequestWithACallbackGetsItsReply() throws Exception {
        final BlockingQueue<Object[]> replies = new LinkedBlockingQueue<Object[]>();
        ServiceCallback callback = new ServiceCallback() {
            public void onInvokeResponse(Ticket ticket, Object output, Exception exception) {
                replies.add(new Object[] {ticket, output, exception});
            }
        };
        Message request = _host.placeOrder(InteractionType.INVOKE_ASYNC_WITH_CALLBACK_LITERAL, "gold", callback);
        // The ticket is read from the request header so the reply the callback receives can be
        // matched to it.
        Ticket ticket = ((AsyncInteractionHeader) request.getHeader(AsyncInteractionHeader.HEADER_NAME)).getTicket();
        // process returns a response before the callback runs, so the reply is waited for on the
        // queue for up to ten seconds.
        Message outcome = _host.sca.process(request);
        assertEquals(MessageType.RESPONSE_LITERAL, header(outcome).getMessageType());
        Object[] reply = replies.poll(10, TimeUnit.SECONDS);
        assertNotNull(reply);
        assertEquals(ticket, reply[0]);
        assertEquals("Ann", part(reply[1]).getString("customer/name"));
        assertNull(reply[2]);
        assertEquals("/orders/express", _host.echo.getCalls().poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void requestWithoutAnEndpointFailsWithItsEvent() {
        OperationType returnOrder = _host.operation("ReturnPortType", "returnOrder", false);
        // No endpoint is selected for returnOrder, so no call leaves for the echo server.
        Message outcome = _host.sca.process(_host.sca.request(InteractionType.INVOKE_LITERAL, returnOrder, order("gold"), null));
        assertEquals(MessageType.EXCEPTION_LITERAL, header(outcome).getMessageType());
        assertNotNull(((ServiceRuntimeException) outcome.getBody()).getMessage());
        assertTrue(_host.echo.getCalls().isEmpty());
        CommonBaseEvent notFound = null;
        // The last matching event is kept; if none was sent, notFound stays null and the next
        // assertion throws.
        for (CommonBaseEvent event : _host.events.getEvents()) {
            if ("WSF.DA.EndpointSelection.NoEndpointFound".equals(event.getExtensionName())) {
                notFound = event;
            }
        }
        assertEquals(NoEndpointFoundEventFormatter.class.getName(), notFound.getSourceComponentId().getComponentType());
        // The event's payload records that the request failed on exit.
        assertTrue(notFound.getAny().get(0).contains("<wfe:successOnExit>Fail</wfe:successOnExit>"));
    }

    /** Only the events the policy enables are sent (it enables none), besides endpoint selection. */
    @Test
    public void eventsFollowTheEventPolicy() {
        _host.sca.process(_host.placeOrder(InteractionType.INVOKE_LITERAL, "gold", null));
        // Exactly one event is sent, the endpoint-selected one, because the event policy enables
        // no others.
        assertEquals(1, _host.events.getEvents().size());
        String selected = _host.event("WSF.DA.EndpointSelection.EndpointSelected");
        assertTrue(selected, selected.contains("<wfe:successOnExit>Success</wfe:successOnExit>"));
        assertTrue(selected, selected.contains("<wfe:endpointAddress>" + ScaTestHost.EXPRESS));
    }

    @Test
    public void contextIsMappedFromTheMessage() {
        // Created before the request so the express address is bound to it; its fields are filled
        // in while invoke runs.
        Endpoint endpoint = new Endpoint();
        _host.sca.process(_host.placeOrder(InteractionType.INVOKE_LITERAL, "gold", null));
        // Both selection properties were mapped from the message before the endpoint was called.
        assertEquals("gold", endpoint.context.getSelectionProperty("customerTier").getValue());
        assertEquals("EMEA", endpoint.context.getSelectionProperty("region").getValue());
    }

    /** The caller's context comes in SMO headers; the request's context, its child, goes out in them. */
    @Test
    public void contextTravelsInSmoHeaders() throws Exception {
        // A context created outside the request plays the caller's part; its id goes into the
        // WBSF621_SHARED header.
        Serializable parent = _host.assembler.createContext(null);
        HeadersType in = ContextObjectFactory.eINSTANCE.createHeaderInfoType();
        PropertyType shared = new PropertyType();
        shared.setName("WBSF621_SHARED");
        shared.setValue(parent.toString());
        in.getProperties().add(shared);
        Endpoint endpoint = new Endpoint();
        // The headers passed to process arrive as the request's incoming SMO headers.
        _host.sca.process(_host.placeOrder(InteractionType.INVOKE_LITERAL, "gold", null), in);
        // Exactly one shared header reaches the endpoint, and it carries the request's new context
        // id, not the caller's.
        assertEquals(Collections.singletonList("WBSF621_SHARED=" + endpoint.currentId), endpoint.shared);
        assertFalse(parent.equals(endpoint.currentId));
        // The caller's context is the new context's parent.
        assertEquals(parent.toString(), endpoint.parentId);
        // Selection properties also travel as headers with the same prefix.
        assertTrue(endpoint.headers.contains("WBSF621_customerTier=gold"));
    }

    /** Application code reaches the assembler through the context operations and the proxy. */
    @Test
    public void applicationCodeUsesTheContextOperationsAndTheProxy() throws Exception {
        Endpoint endpoint = new Endpoint();
        _host.sca.process(_host.placeOrder(InteractionType.INVOKE_LITERAL, "gold", null));
        assertNotNull(endpoint.currentId);
        // invokeInContext runs its callback in a context where priority is high, then the
        // endpoint's own context is current again.
        assertEquals("the call runs in the new context", "high", endpoint.invokedInContext);
        assertEquals("then in the endpoint's again", endpoint.currentId, endpoint.currentAfter);
        // With no locator registered the proxy has no assembler to reach and throws, and no
        // context operations are published.
        DynamicAssemblerProxy.registerDaLocator(null);
        try {
            new DynamicAssemblerProxy().createContext(null);
            fail("no assembler is registered");
        } catch (RuntimeException expected) {
            assertNull(ContextLink.getContextOperations());
        } finally {
            // Registered again in finally so later tests can still reach the host's assembler.
            DynamicAssemblerProxy.registerDaLocator(LOCATOR);
        }
        // Once the locator is back, the proxy can create contexts again.
        assertNotNull(new DynamicAssemblerProxy().createContext(null));
    }

    @Test
    public void executionTraceOfARequest() {
        _host.sca.process(_host.placeOrder(InteractionType.INVOKE_LITERAL, "gold", null));
        // Only this request's traces come back, because forget read the earlier ones.
        String trace = _host.newTraces();
        assertTrue(trace, trace.contains("<selectionSuccessful>true</selectionSuccessful>"));
        assertTrue(trace, trace.contains("<key>customerTier</key>"));
        assertTrue(trace, trace.contains("<uri>http://example.org/catalog/orders#standardOrders</uri>"));
        // The trace records a rejection reason for a candidate as well as the selection and
        // invocation steps.
        assertTrue(trace, trace.contains("<rejectReason>"));
        assertTrue(trace, trace.contains("<selectEndpoint>"));
        assertTrue(trace, trace.contains("<invokeEndpoint>"));
        assertFalse(trace, trace.contains("<failureMessage>"));
    }

    /**
     * Returns the host's assembler each time; the proxy test registers it again after removing it.
     */
    private static final Locator<DynamicAssembler> LOCATOR = new Locator<DynamicAssembler>() {
        public DynamicAssembler locate() {
            return _host.assembler;
        }
    };

    /**
     * Bound at the express endpoint's address while a test runs: application code that records the
     * context the request reaches it in, and answers with the request.
     */
    private static final class Endpoint implements Service {
        /**
         * Every SMO header the call arrives with, as name=value in the order the container returns
         * them.
         */
        final List<String> headers = new ArrayList<String>();
        /**
         * Only the WBSF621_SHARED headers, so the test can check exactly how many arrived.
         */
        final List<String> shared = new ArrayList<String>();
        /**
         * This field and those below are written during invoke and read by the test after process
         * returns.
         */
        Serializable currentId;
        String parentId;
        com.ibm.websphere.fabric.da.context.Context context;
        Object invokedInContext;
        Serializable currentAfter;

        Endpoint() {
            // Binding in the constructor replaces the echo binding until the next forget rebinds
            // the address.
            ServiceManager.INSTANCE.bind(ScaTestHost.EXPRESS, this);
        }

        public Object invoke(OperationType operation, Object input) {
            try {
                // The headers are those the context service holds for the call now running.
                for (PropertyType p : ContextService.INSTANCE.getHeaders().getProperties()) {
                    headers.add(p.getName() + "=" + p.getValue());
                    if (p.getName().equals("WBSF621_SHARED")) {
                        shared.add(p.getName() + "=" + p.getValue());
                    }
                }
                currentId = ContextLink.getContextOperations().getCurrentContextId();
                context = ContextLink.getContextOperations().getContext(currentId);
                // The parent id is read from the assembler directly, not through the context
                // operations.
                parentId = _host.assembler.getContext(currentId).getParentId();
                // Runs the inner invocation in a new context holding priority=high; the inner code
                // reads priority from whatever context is current, which shows the switch took
                // place.
                invokedInContext = ContextComponentSupport.invokeInContext(new ContextComponentSupport.InvocationParamBlock(
                    new ContextComponentSupport.Invocation() {
                        public Object invoke() {
                            try {
                                ContextOperations ops = ContextLink.getContextOperations();
                                return ops.getContext(ops.getCurrentContextId()).getSelectionProperty("priority").getValue();
                            } catch (ContextException e) {
                                throw new ServiceRuntimeException(e);
                            }
                        }
                    }, Collections.singletonMap("priority", "high"), null, 0));
                // Read after invokeInContext returns, to check that the endpoint's own context is
                // current again.
                currentAfter = ContextLink.getContextOperations().getCurrentContextId();
            } catch (ContextException e) {
                throw new ServiceRuntimeException(e);
            }
            // Sends the input back as the response, as the echo server does.
            return input;
        }

        public Ticket invokeAsync(OperationType operation, Object input) {
            // Only the synchronous invoke is implemented; both asynchronous forms throw.
            throw new UnsupportedOperationException();
        }

        public Ticket invokeAsyncWithCallback(OperationType operation, Object input) {
            throw new UnsupportedOperationException();
        }
    }
}
