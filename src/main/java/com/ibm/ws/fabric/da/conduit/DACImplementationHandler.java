package com.ibm.ws.fabric.da.conduit;

import com.ibm.websphere.fabric.da.ContextException;
import com.ibm.websphere.fabric.types.Context;
import com.ibm.websphere.sca.ServiceBusinessException;
import com.ibm.websphere.sca.ServiceRuntimeException;
import com.ibm.ws.fabric.da.api.DynamicAssembler;
import com.ibm.ws.fabric.da.sca.assembler.ScaAssembler;
import com.ibm.ws.fabric.da.sca.assembler.ScaAssemblerBuilder;
import com.ibm.ws.fabric.da.sca.context.DaContextManager;
import com.ibm.ws.fabric.da.sca.events.FabricEventFactory;
import com.ibm.ws.fabric.da.sca.g11n.DaScaMessages;
import com.ibm.ws.fabric.da.sca.link.DaServerLink;
import com.ibm.ws.fabric.da.sca.message.InternalMsg;
import com.ibm.ws.fabric.da.sca.util.ExceptionUtil;
import com.ibm.ws.fabric.da.sca.util.LoggingSupport;
import com.ibm.ws.ffdc.FFDCFilter;
import com.ibm.wsspi.sca.handler.MessageHandler;
import com.ibm.wsspi.sca.headers.InteractionHeader;
import com.ibm.wsspi.sca.headers.InteractionType;
import com.ibm.wsspi.sca.headers.MessageType;
import com.ibm.wsspi.sca.message.Message;

import java.io.Serializable;
import java.util.logging.Level;

/**
 * Global entry point for an implementation sourced message.
 */
public class DACImplementationHandler extends LoggingSupport implements MessageHandler {

    private static final DaServerLink LINK = DaServerLink.getInstance();
    private static final FabricEventFactory EVENT_EMITTER_FACTORY = FabricEventFactory.getInstance();

    /**
     * The two service exceptions are turned into an exception response on the same message instead
     * of being thrown. Runtime failures are logged at INFO, while business failures also go to
     * FFDC and are logged at SEVERE. Other unchecked exceptions propagate.
     */
    public Message processMessage(final Message m) {

        try {
            processAndDiagnose(m);
            return m;
        } catch (ServiceRuntimeException srx) {
            // TODO WBIA WSBE does not get the same kind of treatment here. Why not?
            // Shouldn't we translate SRX to WSBE for the client's sake?
            getLogger().log(Level.INFO, srx.getMessage());
            fillMessageWithException(m, srx);
            return m;
        } catch (ServiceBusinessException sbx) {
            FFDCFilter.processException(sbx, DACImplementationHandler.class.getName(), ExceptionUtil.getCurrentLineNumber());
            // TODO WBIA Is SEVERE definitely the right level?
            getLogger().log(Level.SEVERE, sbx.getMessage());
            fillMessageWithException(m, sbx);
            return m;
        }
    }

    /**
     * Overwrites whatever body the message held. The header type is switched so later handlers
     * treat the message as a fault.
     */
    private static void fillMessageWithException(final Message m, final Exception ex) {
        final InteractionHeader header = InternalMsg.getInteractionHeader(m);
        header.setMessageType(MessageType.EXCEPTION_LITERAL);
        m.setBody(ex);
    }

    private void processAndDiagnose(Message m) {
        final InteractionHeader header = (InteractionHeader) m.getHeader(InteractionHeader.HEADER_NAME);

        try {
            processInternal(header, m);
        } catch (Throwable t) {
            // Unrecoverable throwables leave here before FFDC or tracing runs. Everything else is
            // recorded first, then rethrown by the helpers that follow.
            ExceptionUtil.rethrowUnrecoverable(t);
            FFDCFilter.processException(t, DACImplementationHandler.class.getName(), ExceptionUtil.getCurrentLineNumber());

            //
            // This catch block is just for logging diagnostic/trace information. The logic
            // for rethrowing exceptions is the same as with a simple rethrow with a
            // finally block. Notice that most of the rethrow helper methods above only
            // rethrow certain exceptions, then fall through to the next helper.
            //
            trace("Propagating: " + t.getClass().getName());
            trace("Message type: " + header.getMessageType());
            trace("Operation type: " + header.getOperationType());
            trace("targetPort.interfaces: " + header.getTargetPort().getInterfaces());

            ExceptionUtil.rethrowIfUnchecked(t);
            ExceptionUtil.throwIfUnconventional(t);
            ExceptionUtil.throwAssumptionViolated();
        }
    }

    /**
     * <p>
     * Routes request or response messages.
     * </p>
     */
    private void processInternal(final InteractionHeader header, final Message m) {
        // The header's interaction type is switched to its result type only when routing
        // completes. An exception leaves it unchanged.
        final InteractionType interactionType = header.getInteractionType();

        // Values 0, 2 and 3 are routed forward, 5 delivers an async response, 10 and 11 pass
        // through untouched, and any other value is rejected.
        switch (interactionType.getValue()) {
            case 0:
            case 2:
            case 3:
                routeForward(header, m);
                break;

            case 5:
                doOnInvokeReponse(m);
                break;

            // Nothing to route for these interaction types
            case 10:
            case 11:
                break;

            default:
                throw new IllegalStateException(DaScaMessages.getString("INTERACTION_TYPE_UNKNOWN_STATE", header.getInteractionType(), getClass().getName()));
        }

        // Set the message type for the return visit through the lattice
        header.setInteractionType(interactionType.toResultInteractionType());
    }

    private void routeForward(final InteractionHeader header, final Message message) {

        // Setup the assembler
        ScaAssembler assembler = getScaAssembler(header);

        // Send the message forward
        assembler.routeForward(message);
    }

    /**
     * A new assembler is built for every message from the header and the shared link and event
     * factory.
     */
    private ScaAssembler getScaAssembler(final InteractionHeader header) {
        final ScaAssemblerBuilder builder = new ScaAssemblerBuilder();
        builder.setInteractionHeader(header);
        builder.setServerLink(LINK);
        builder.setEventEmitterFactory(EVENT_EMITTER_FACTORY);
        return builder.buildScaAssembler();
    }

    /**
     * The order is fixed. Reload first, so that the current context ID is the one from the
     * original call. Then read the attachment and body before completeContext destroys the
     * context. Flush, and only then call back.
     */
    private void doOnInvokeReponse(final Message m) {
        // FABRIC_TODO: Figure out the error cases to signal.
        // FABRIC_TODO: We need to do catch the exceptional return case
        // FABRIC_TODO: If the result is null, then this is a oneWay return and we don't need to do
        // anything.

        // Acquire the context manager
        final DaContextManager dcm = LINK.getContextManager();

        // Restore all registered processors to their state just before the call/send.
        dcm.reloadCurrentContext(null);

        // Must get context ID from the DAContext, not from the conversation itself.
        // TODO WBIA has more specific exceptions thrown here; should we include them?
        final Serializable contextId = dcm.getCurrentContextId();

        try {
            final DynamicAssembler da = LINK.getServer();

            // If this throws ContextException, the exception only reaches FFDC and the service
            // callback is never invoked.
            final Context context = da.getContext(contextId, new Serializable[] { "ITAC_CONTEXT_ATTACHMENT_KEY" });

            // TODO: Figure out the error recover scenario
            InvocationTicketAndCallback itac = (InvocationTicketAndCallback) context.getAttachment("ITAC_CONTEXT_ATTACHMENT_KEY");

            Object body = m.getBody();

            // Destroy the context so there are no "leaks".
            da.completeContext(contextId);

            // Clear the local thread storage
            dcm.flushContextData(null);

            // An exception body is delivered as a failure with a null result. Any other body,
            // including null, is delivered as a result with a null exception.
            if (body instanceof Exception) {
                itac.getServiceCallback().onInvokeResponse(itac.getTicket(), null, (Exception) body);
            } else {
                itac.getServiceCallback().onInvokeResponse(itac.getTicket(), body, null);
            }
        } catch (ContextException ex) {
            // TODO: have to propagate into ticket
            FFDCFilter.processException(ex, DACImplementationHandler.class.getName(), ExceptionUtil.getCurrentLineNumber());

            // Clear the local thread storage
            dcm.flushContextData(null);
        }
    }
}
