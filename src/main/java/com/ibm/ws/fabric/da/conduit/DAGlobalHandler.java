/*
 * Records which export a request message came in through. processMessage reads the interaction
 * header and skips locate-service calls and result legs. It takes the name from an Export source
 * port or, when there is no source port, from the tunnel header, and stores it with
 * ContextServiceAbstraction. If no name is found and the call is async with callback, it takes the
 * export name from the target Import's SCA binding and writes it onto the message through
 * FabricTunnel.
 */
package com.ibm.ws.fabric.da.conduit;

import com.ibm.ws.fabric.da.sca.context.ContextServiceAbstraction;
import com.ibm.ws.fabric.da.sca.message.InternalMsg;
import com.ibm.ws.fabric.da.sca.settings.DaSettings;
import com.ibm.ws.fabric.da.sca.util.LoggingSupport;
import com.ibm.wsspi.sca.handler.MessageHandler;
import com.ibm.wsspi.sca.headers.InteractionHeader;
import com.ibm.wsspi.sca.headers.InteractionType;
import com.ibm.wsspi.sca.message.Message;
import com.ibm.wsspi.sca.scdl.Export;
import com.ibm.wsspi.sca.scdl.Import;
import com.ibm.wsspi.sca.scdl.ImportBinding;
import com.ibm.wsspi.sca.scdl.Part;
import com.ibm.wsspi.sca.scdl.Port;
import com.ibm.wsspi.sca.scdl.SCAImportBinding;

/**
 * DAGlobalHandler acts as a global message handler, behaving a lot like an intent on our normal path.
 */
public class DAGlobalHandler extends LoggingSupport implements MessageHandler {

    /**
     * Read once when the class is initialized, so a later change to this setting is not seen by
     * running code.
     */
    private static final boolean SHOULD_TRACE_INTERACTIONS = DaSettings.getInstance().getFlag("fabric.da.traceInteractions");

    public Message processMessage(final Message message) {

        final InteractionHeader header = InternalMsg.getInteractionHeader(message);
        final InteractionType interactionType = header.getInteractionType();
        if (SHOULD_TRACE_INTERACTIONS) {
            trace(interactionType.getName());
        }

        // noop for LocatesServiceCall
        if (InternalMsg.isLocateServiceCall(header)) {
            return message;
        }

        // Keep track of the export name for reverse invocations, unless
        // this is the response leg which we don't care about
        if (!interactionType.isResultInteractionType()) {
            // Null comes back either when the source port's part is not an Export or when no
            // source port exists and the tunnel header holds no name.
            String exportName = getExportName(header, message);
            if (exportName != null) {
                ContextServiceAbstraction.getInstance().setExportName(exportName);
            } else {
                // Decorate the message with the export name if necessary
                if (isAsyncWithCallback(header)) {
                    // For example, if the target port's part is an Import with an SCAImportBinding
                    // naming export X, then X is put in the tunnel header. The receiving side,
                    // having no source port, reads X back in getExportName.
                    final Part targetPart = partFromPort(header.getTargetPort());
                    exportName = exportNameFromTargetPart(targetPart);
                    if (null != exportName) {
                        FabricTunnel.setExportName(message, exportName);
                    }
                }
            }
        }
        return message;
    }

    /**
     * The tunnel header is consulted only when there is no source port, and that read also removes
     * the header from the message. A source port whose part is not an Export gives null without
     * looking at the tunnel.
     */
    private static String getExportName(final InteractionHeader header, final Message message) {
        final Port sourcePort = header.getSourcePort();
        if (sourcePort != null) {
            final Part sourcePart = sourcePort.getPart();
            if (sourcePart instanceof Export) {
                Export export = (Export) sourcePart;
                return export.getName();
            } else {
                return null;
            }
        } else {
            return FabricTunnel.getExportName(message);
        }
    }

    private static Part partFromPort(final Port port) {
        if (null != port) {
            return port.getPart();
        } else {
            return null;
        }
    }

    /**
     * Gives null unless the part is an Import whose binding is an SCAImportBinding.
     */
    private static String exportNameFromTargetPart(final Part part) {
        if (null != part && part instanceof Import) {
            final ImportBinding binding = ((Import) part).getBinding();

            if (null != binding && binding instanceof SCAImportBinding) {
                return ((SCAImportBinding) binding).getExportName();
            }
        }
        return null;
    }

    private static boolean isAsyncWithCallback(final InteractionHeader header) {
        final InteractionType invokeAsyncWithCallback = InteractionType.INVOKE_ASYNC_WITH_CALLBACK_LITERAL;
        return invokeAsyncWithCallback.equals(header.getInteractionType());
    }
}
