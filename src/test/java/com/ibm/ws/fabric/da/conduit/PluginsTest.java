/*
 * Wires one Plugins object to every plug-in reference of the dynamic assembly component, then
 * sends order requests through the SCA test host. From the CALLS list the plug-in appends to, the
 * tests check which plug-in ran at which step and in what order. The list and the broken-listener
 * flag are static and shared by the plug-in and the tests, so forget resets both before each test,
 * rebinds the express endpoint and clears recorded events. Tests cover a full successful call, a
 * guard rejection, a failed invocation reaching the error handler, and a response listener whose
 * bad answer becomes a technical error event.
 */
package com.ibm.ws.fabric.da.conduit;

import static com.ibm.ws.fabric.da.conduit.ScaTestHost.header;
import static com.ibm.ws.fabric.da.conduit.ScaTestHost.part;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.websphere.fabric.da.CandidateList;
import com.ibm.websphere.fabric.da.EndpointNotFoundEvent;
import com.ibm.websphere.fabric.da.GuardResponse;
import com.ibm.websphere.fabric.da.InboundResponse;
import com.ibm.websphere.fabric.da.InvocationEvent;
import com.ibm.websphere.fabric.da.OutboundResponse;
import com.ibm.websphere.fabric.da.PendingRequest;
import com.ibm.websphere.fabric.da.context.Context;
import com.ibm.websphere.fabric.da.failure.MediationFailure;
import com.ibm.websphere.fabric.da.failure.Outcome;
import com.ibm.websphere.fabric.da.plugin.AssemblyErrorHandler;
import com.ibm.websphere.fabric.da.plugin.AssemblyEventListener;
import com.ibm.websphere.fabric.da.plugin.ContextExtractor;
import com.ibm.websphere.fabric.da.plugin.EndpointFilter;
import com.ibm.websphere.fabric.da.plugin.PolicyBasedGuard;
import com.ibm.websphere.fabric.da.plugin.ResponseListener;
import com.ibm.websphere.fabric.da.types.TypedValue;
import com.ibm.websphere.sca.ServiceManager;
import com.ibm.websphere.sca.ServiceRuntimeException;
import com.ibm.wsspi.sca.headers.InteractionType;
import com.ibm.wsspi.sca.headers.MessageType;
import com.ibm.wsspi.sca.message.Message;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The plug-ins the dynamic assembly component's references are wired to, each kind called at its
 * step of a request.
 */
public class PluginsTest {

    private static ScaTestHost _host;
    /**
     * Filled by the plug-in methods in call order; it is static so the wired Plugins instance and
     * the tests see the same list.
     */
    private static final List<String> CALLS = new ArrayList<String>();
    /**
     * When set, handleResponse returns a response whose message is a string instead of the
     * outbound body.
     */
    private static boolean _brokenListener;

    @BeforeClass
    public static void deploy() throws Exception {
        _host = new ScaTestHost("DynamicAssembly.dacfg");
        Plugins plugins = new Plugins();
        // Each reference name is wired to the same object, which implements all six plug-in
        // interfaces.
        _host.sca.wire("extractor", ContextExtractor.class, plugins);
        _host.sca.wire("guard", PolicyBasedGuard.class, plugins);
        _host.sca.wire("filter", EndpointFilter.class, plugins);
        _host.sca.wire("responseListener", ResponseListener.class, plugins);
        _host.sca.wire("eventListener", AssemblyEventListener.class, plugins);
        _host.sca.wire("errorHandler", AssemblyErrorHandler.class, plugins);
    }

    @AfterClass
    public static void undeploy() throws Exception {
        _host.close();
    }

    @Before
    public void forget() throws Exception {
        // Rebinding undoes errorHandlerHearsOfAFailedInvocation, which binds nothing at the
        // express address.
        _host.sca.bindHttp(ScaTestHost.EXPRESS, _host.echo.getUrl() + "/orders/express");
        _host.events.clear();
        CALLS.clear();
        _brokenListener = false;
    }

    @Test
    public void eachPluginIsCalledAtItsStep() {
        Message outcome = _host.sca.process(_host.placeOrder(InteractionType.INVOKE_LITERAL, "gold", null));
        assertEquals(MessageType.RESPONSE_LITERAL, header(outcome).getMessageType());
        // The extractor sees the tier; the guard then sees the channel the extractor added; the
        // filter sees one candidate; the response listener runs; and last the invocation event is
        // heard.
        assertEquals(Arrays.asList("extract gold", "guard gold web", "filter 1", "response placeOrder", "invoked"), CALLS);
    }

    @Test
    public void guardRejectsARequest() {
        Message outcome = _host.sca.process(_host.placeOrder(InteractionType.INVOKE_LITERAL, "bronze", null));
        assertEquals(MessageType.EXCEPTION_LITERAL, header(outcome).getMessageType());
        // The guard's message becomes the message of the exception sent back.
        assertEquals("Bronze customers order by phone", ((ServiceRuntimeException) outcome.getBody()).getMessage());
        // The rejection stops the request before filtering and invocation, and the not-found
        // listener receives the guard's message.
        assertEquals(Arrays.asList("extract bronze", "guard bronze web", "not found: Bronze customers order by phone"), CALLS);
    }

    @Test
    public void errorHandlerHearsOfAFailedInvocation() {
        // With nothing bound at the express address, the invocation itself fails after selection.
        ServiceManager.INSTANCE.bind(ScaTestHost.EXPRESS, null);
        Message outcome = _host.sca.process(_host.placeOrder(InteractionType.INVOKE_LITERAL, "gold", null));
        assertEquals(MessageType.EXCEPTION_LITERAL, header(outcome).getMessageType());
        // contains is used because other plug-ins also record entries during this request.
        assertTrue(CALLS.toString(), CALLS.contains("two-way failure"));
    }

    /** A listener's response that is no body element is a plug-in failure, sent as a technical error. */
    @Test
    public void responseListenerFailureIsATechnicalError() {
        _brokenListener = true;
        // The response listener returns its bad message for this request.
        Message outcome = _host.sca.process(_host.placeOrder(InteractionType.INVOKE_LITERAL, "gold", null));
        assertEquals(MessageType.EXCEPTION_LITERAL, header(outcome).getMessageType());
        String error = _host.event("WBSF.TechnicalErrorEvent");
        // The technical error event names both the failing reference and the kind of plug-in.
        assertTrue(error, error.contains(">responseListener<"));
        assertTrue(error, error.contains(">response listener<"));
    }

    private static final class Plugins implements ContextExtractor, PolicyBasedGuard, EndpointFilter,
            ResponseListener, AssemblyEventListener, AssemblyErrorHandler {

        /**
         * Records the tier from the context and adds a channel property, which inspect then reads
         * to show that the extracted context reaches the guard.
         */
        public Context extractContext(PendingRequest request) {
            Context context = request.getContext();
            CALLS.add("extract " + context.getSelectionProperty("customerTier").getValue());
            context.setSelectionProperty("channel", new TypedValue("web"));
            return context;
        }

        public GuardResponse inspect(PendingRequest request) {
            Context context = request.getContext();
            CALLS.add("guard " + context.getSelectionProperty("customerTier").getValue() + " "
                + context.getSelectionProperty("channel").getValue());
            // The tier is read from the message body, not from the context; bronze gets a response
            // carrying the rejection message, and any other tier gets the continue response.
            String tier = part(part(request.getMessageBody())).getString("customer/tier");
            return "bronze".equals(tier) ? new GuardResponse("Bronze customers order by phone", null)
                : GuardResponse.getContinueResponse();
        }

        /**
         * The candidate list passes through unchanged; only its size is recorded.
         */
        public CandidateList filterCandidates(CandidateList candidates) {
            CALLS.add("filter " + candidates.getCandidateCount());
            return candidates;
        }

        public OutboundResponse handleResponse(InboundResponse inbound, final OutboundResponse outbound) {
            CALLS.add("response " + inbound.getOperationName());
            // The replacement keeps the outbound parent context but offers a string as the
            // message, which the host treats as a response-listener failure.
            return !_brokenListener ? outbound : new OutboundResponse() {
                public Object getOutboundResponseMessage() {
                    return "no body element";
                }

                public Context getParentContext() {
                    return outbound.getParentContext();
                }
            };
        }

        public void handleInvocation(InvocationEvent event) {
            // A null error message in the invocation summary is recorded as a successful
            // invocation.
            CALLS.add(null == event.getInvocationSummary().getErrorMessage() ? "invoked" : "invocation failed");
        }

        public void handleEndpointNotFound(EndpointNotFoundEvent event) {
            CALLS.add("not found: " + event.getFailureMessage());
        }

        /**
         * Both failure handlers record which kind ran and return ERROR_HANDLED.
         */
        public Outcome handleOneWayFailure(MediationFailure failure) {
            CALLS.add("one-way failure");
            return Outcome.ERROR_HANDLED;
        }

        public Outcome handleTwoWayFailure(MediationFailure failure) {
            CALLS.add("two-way failure");
            return Outcome.ERROR_HANDLED;
        }
    }
}
