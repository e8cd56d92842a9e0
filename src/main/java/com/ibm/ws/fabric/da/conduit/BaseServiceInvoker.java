package com.ibm.ws.fabric.da.conduit;

import com.ibm.websphere.fabric.da.CompositePolicy;
import com.ibm.websphere.fabric.da.ContextException;
import com.ibm.websphere.fabric.da.types.Duration;
import com.ibm.websphere.fabric.da.types.Moment;
import com.ibm.websphere.sca.Service;
import com.ibm.websphere.sca.ServiceBusinessException;
import com.ibm.websphere.sca.ServiceManager;
import com.ibm.websphere.sca.ServiceRuntimeException;
import com.ibm.websphere.sca.Ticket;
import com.ibm.websphere.sca.addressing.EndpointReference;
import com.ibm.websphere.sca.addressing.EndpointReferenceFactory;
import com.ibm.ws.fabric.da.sca.container.RoutingMap;
import com.ibm.ws.fabric.da.sca.container.RoutingPath;
import com.ibm.ws.fabric.da.sca.invoke.DynamicInvocation;
import com.ibm.ws.fabric.da.sca.invoke.ServiceInvoker;
import com.ibm.ws.fabric.da.sca.link.DaServerLink;
import com.ibm.ws.fabric.da.sca.message.InternalMsg;
import com.ibm.ws.fabric.da.sca.stock.InvocationSummaryImpl;
import com.ibm.ws.fabric.da.sca.util.LoggingSupport;
import com.ibm.ws.fabric.da.sca.util.SdoUtil;
import com.ibm.ws.fabric.da.sca.wps.ScdlComponent;
import com.ibm.wsspi.sca.headers.AsyncInteractionHeader;
import com.ibm.wsspi.sca.headers.InteractionHeader;
import com.ibm.wsspi.sca.headers.MessageType;
import com.ibm.wsspi.sca.message.Message;
import com.ibm.wsspi.sca.scdl.Component;
import com.ibm.wsspi.sca.scdl.InterfaceSet;
import com.ibm.wsspi.sca.scdl.InterfaceType;
import com.ibm.wsspi.sca.scdl.OperationType;
import com.ibm.wsspi.sca.scdl.Part;
import com.ibm.wsspi.sca.scdl.Port;
import com.ibm.wsspi.sca.scdl.Reference;
import com.ibm.wsspi.sca.scdl.SCDLFactory;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs one dynamic invocation in a fixed order; subclasses supply only preInvoke and invoke.
 * Per-call state lives in instance fields that each invokeService call overwrites, so an instance
 * can serve only one invocation at a time.
 */
public abstract class BaseServiceInvoker extends LoggingSupport implements ServiceInvoker {

    private final static DaServerLink LINK = DaServerLink.getInstance();

    private InvocationState _internalState;
    private EndpointReference _targetAsEndpoint;
    private RoutingPath _route;

    protected abstract void preInvoke(InvocationState state);

    protected abstract void invoke(InvocationState state);

    /**
     * The route must be set before the endpoint is built, because getTargetAsEndpoint reads
     * _route. The outcome goes back through the message header and body and the invocation
     * summary; the two service exceptions are not rethrown.
     */
    public void invokeService(DynamicInvocation invocationJob) {

        // Get our internal handle.
        _internalState = new InvocationState(invocationJob);

        // Get a route in case we want to use an existing reference/import.
        _route = setRoute(invocationJob);

        // Turn the DI's absolute address into an EPR so we don't need to pass it around
        _targetAsEndpoint = getTargetAsEndpoint(invocationJob);

        // Stays null on success, so a normal response carries a null error message in the summary.
        String errorMessage = null;

        // Failures before this point, such as the RuntimeException from fromPort when no target
        // component is found, propagate without a summary. Only the steps from here on are timed
        // and summarised.
        try {
            // Time how long this takes
            _internalState.startInvocationTimer();

            // Trace out the operation if configured.
            traceOperation(_internalState.getOperationType());

            // Get ready for the invocation
            preInvoke(_internalState);

            // Add the propagated policy to the message context
            propagatePolicy(_internalState, invocationJob.getPropagatedPolicy());

            // Before the invocation, push the context information into all registered processors.
            propagateContext();

            // Perform the actual invocation
            invoke(_internalState);

            // Note that we are going to return a normal response.
            _internalState.setResponseMessageType(MessageType.RESPONSE_LITERAL);

            // After the invocation, reload the context.
            reloadContext();

            // Mark the DI as successfully completed
            invocationJob.setSuccess(true);

        } catch (ServiceRuntimeException sre) {
            // Get the message now so we can set it in the finally block.
            errorMessage = sre.getMessage();

            // Send back the runtime exception.
            propagateInvocationFailure(sre);
        } catch (ServiceBusinessException sbe) {
            // Get the message now so we can set it in the finally block.
            errorMessage = sbe.getMessage();

            // Send back the business exception.
            propagateInvocationFailure(sbe);
        } finally {
            // Calculate the amount of time this invocation took.
            _internalState.stopInvocationTimer();

            // Finally set the invocation's summary.
            InvocationSummaryImpl summary = invocationJob.getInvocationSummary();
            // This runs for success, for both caught exceptions, and for any other exception. In
            // the last case errorMessage is still null when the exception propagates.
            summary.setErrorMessage(errorMessage);
            summary.setInvocationTime(_internalState.getInvocationMoment());
            // The duration is stop minus start in milliseconds; a start of 1000 and a stop of 1250
            // give 250.
            summary.setMeasuredTime(_internalState.getInvocationDuration());
        }
    }

    /**
     * Does nothing for a null policy. Otherwise the policy is stored under
     * "PROPAGATED_POLICY_CTX_KEY" in the attachments of this invocation's context, before
     * propagateContext pushes context data out.
     */
    private void propagatePolicy(InvocationState state, CompositePolicy propagatedPolicy) {
        if (null != propagatedPolicy) {
            Map<Serializable, Serializable> attachments = new HashMap<Serializable, Serializable>();
            ((Map) attachments).put("PROPAGATED_POLICY_CTX_KEY", propagatedPolicy);
            addContextAttachment(state.getInvocationContextId(), attachments);
        }
    }

    private void traceOperation(OperationType opType) {
        if (shouldTrace()) {
            // FABRIC_TODO: Should probably do our own formatting of this.
            String msg = "Input = " + SdoUtil.formatTypeInfo(opType.getInputType()) + ", Expected = " + SdoUtil.formatTypeInfo(opType.getOutputType());

            trace(msg);
        }
    }

    /**
     * Replaces the request body with the exception and marks the header as an exception response,
     * so the caller sees a fault rather than a result.
     */
    private void propagateInvocationFailure(RuntimeException rx) {
        // Note that we are going to return an exception.
        // FABRIC_TODO: Need to handle the non-async with callbacks.
        _internalState.setResponseMessageType(MessageType.EXCEPTION_LITERAL);

        // Set the runtime exception.
        _internalState.setResponseMessage(rx);
    }

    /**
     * Depends on _route already being set. The import name is copied only for a wired import
     * route; other routes carry just the address.
     */
    private EndpointReference getTargetAsEndpoint(DynamicInvocation invocation) {
        // FABRIC_TODO: The DynamicInvocation already has the address, maybe skip this?
        // For now we need to convert it into an EPR because the service manager uses it.
        EndpointReference epr = EndpointReferenceFactory.INSTANCE.createEndpointReference();
        epr.setAddress(invocation.getAddress());
        if (_route.isWiredImport()) {
            // We set the import field to keep just the import/export/default search. It is
            // only useful in the wired dynamic call.
            epr.setImport(_route.getImportName());
        }
        return epr;
    }

    /**
     * Picks the best path for the operation's interface and the invocation address from the
     * routing map of the target component. Throws through fromPort when the target port yields no
     * component.
     */
    private RoutingPath setRoute(DynamicInvocation invocation) {
        Port targetPort = invocation.getInteractionHeader().getTargetPort();
        ScdlComponent component = fromPort(targetPort);
        RoutingMap<InterfaceType> routingMap = new RoutingMap<InterfaceType>(component);
        InterfaceType iface = invocation.getInteractionHeader().getOperationType().getInterfaceType();
        return routingMap.findBestPath(iface, invocation.getAddress());
    }

    /**
     * An InterfaceSet port gives its component directly. Any other port must have a Component as
     * its part. A null port, or a part that is not a Component, ends in a RuntimeException rather
     * than a null return.
     */
    private ScdlComponent fromPort(Port targetPort) {
        ScdlComponent component = null;
        if (targetPort != null) {
            if (targetPort instanceof InterfaceSet) {
                component = new ScdlComponent(((InterfaceSet) targetPort).getComponent());
            } else {
                Part targetPart = targetPort.getPart();
                if (targetPart != null && targetPart instanceof Component) {
                    component = new ScdlComponent((Component) targetPart);
                }
            }
        }
        if (null == component) {
            // TODO: Use some Fabric-specific exception and better message (with NLS support).
            throw new RuntimeException("Could not find target Component.");
        }
        return component;
    }

    /**
     * Valid only after invokeService has set _route and _targetAsEndpoint, which is why subclasses
     * call it from invoke. A pure-dynamic route uses a fresh, empty Reference. Every other route
     * looks up the service by the route's reference name.
     */
    protected Service getInvocationTarget() {

        // use service manager to save importStatement;

        Service service;

        if (_route.isPureDynamic()) {
            Reference dynamicRef = SCDLFactory.eINSTANCE.createReference();
            service = (Service) ServiceManager.INSTANCE.getService(dynamicRef, _targetAsEndpoint);
        } else {
            service = (Service) ServiceManager.INSTANCE.getService(_route.getReferenceName(), _targetAsEndpoint);
        }

        if (shouldTrace()) {
            trace(">>> Created proxy for target service: " + service);
        }

        return service;
    }

    /**
     * Wraps ContextException in a plain RuntimeException. That wrapper is not one of the service
     * exceptions caught in invokeService, so it escapes that method.
     */
    void addContextAttachment(Serializable key, Map<Serializable, Serializable> value) {
        try {
            LINK.getServer().setContextAttachments(key, value);
        } catch (ContextException ce) {
            throw new RuntimeException(ce);
        }
    }

    /**
     * Called just before invoke. Its counterpart reloadContext runs only when invoke returns
     * normally.
     */
    void propagateContext() {
        // Note that we don't know what owner we are doing this for, so we pass null.
        LINK.getContextManager().flushContextData(null);
    }

    void reloadContext() {
        // Note that we don't know what owner we are doing this for, so we pass null.
        LINK.getContextManager().reloadCurrentContext(null);
    }

    /**
     * Wraps the invocation's own message and interaction header. Response writes go into that same
     * message object, replacing the request body.
     */
    protected static class InvocationState {
        private Message _message;
        private final InteractionHeader _header;
        private final Serializable _invocationContextId;
        private long _startTime;
        private long _stopTime;

        protected InvocationState(DynamicInvocation invocation) {
            // FABRIC_TODO: We assume the default is fine until we need something
            // else. For sure we would like to propagate context information.
            _message = invocation.getMessage();

            // FABRIC_TODO: In the future we need to get the correct interaction header in the
            // case of a reference/target pair that has different policies.
            _header = InternalMsg.getInteractionHeader(_message);

            // Save this for accessing our context attachments
            _invocationContextId = invocation.getInvocationContext();
        }

        protected Serializable getInvocationContextId() {
            return _invocationContextId;
        }

        /**
         * The ticket and callback accessors look up the async interaction header again on every
         * call.
         */
        protected Ticket getTicket() {
            AsyncInteractionHeader asyncInteractionHeader = (AsyncInteractionHeader) _message.getHeader(AsyncInteractionHeader.HEADER_NAME);
            return asyncInteractionHeader.getTicket();
        }

        protected Object getCallbackProxy() {
            AsyncInteractionHeader asyncInteractionHeader = (AsyncInteractionHeader) _message.getHeader(AsyncInteractionHeader.HEADER_NAME);
            return asyncInteractionHeader.getCallbackProxy();
        }

        protected void setCallbackProxy(Object serviceCallback) {
            AsyncInteractionHeader asyncInteractionHeader = (AsyncInteractionHeader) _message.getHeader(AsyncInteractionHeader.HEADER_NAME);
            asyncInteractionHeader.setCallbackProxy(serviceCallback);
        }

        protected void setResponseMessage(Object repsonseMessage) {
            _message.setBody(repsonseMessage);
        }

        protected void setResponseMessageType(MessageType messageType) {
            _header.setMessageType(messageType);
        }

        protected OperationType getOperationType() {
            return _header.getOperationType();
        }

        protected Object getRequestBody() {
            return _message.getBody();
        }

        private void startInvocationTimer() {
            _startTime = System.currentTimeMillis();
        }

        private void stopInvocationTimer() {
            _stopTime = System.currentTimeMillis();
        }

        private Moment getInvocationMoment() {
            return new Moment(_startTime);
        }

        private Duration getInvocationDuration() {
            long durationMillis = _stopTime - _startTime;
            return new Duration(durationMillis);
        }
    }
}
