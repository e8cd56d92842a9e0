package com.ibm.ws.fabric.da.sca.message;

import com.ibm.wsspi.sca.headers.InteractionHeader;
import com.ibm.wsspi.sca.headers.InteractionType;
import com.ibm.wsspi.sca.message.Message;
import com.ibm.wsspi.sca.scdl.Component;
import com.ibm.wsspi.sca.scdl.Export;
import com.ibm.wsspi.sca.scdl.Import;
import com.ibm.wsspi.sca.scdl.InterfaceSet;
import com.ibm.wsspi.sca.scdl.InterfaceType;
import com.ibm.wsspi.sca.scdl.OperationType;
import com.ibm.wsspi.sca.scdl.Part;
import com.ibm.wsspi.sca.scdl.Port;
import com.ibm.wsspi.sca.scdl.webservice.WebServiceExportBinding;
import com.ibm.wsspi.sca.scdl.webservice.WebServiceImportBinding;

import java.util.Map;

import javax.xml.namespace.QName;

/**
 * What the dynamic assembler reads of an SCA message: its interaction header, the component it
 * targets, the port type and operation it calls, and the kind of interaction.
 */
public class InternalMsg {

    private static final String SCA_PREFIX = "sca://";

    private final Message _message;

    public InternalMsg(Message message) {
        _message = message;
    }

    public InteractionHeader getInteractionHeader() {
        return getInteractionHeader(_message);
    }

    public String getOperationName() {
        return getOperationName(_message);
    }

    public Map getHeaders() {
        return _message.getHeaders();
    }

    public Object getBody() {
        return _message.getBody();
    }

    public static InteractionHeader getInteractionHeader(Message message) {
        return (InteractionHeader) message.getHeader(InteractionHeader.HEADER_NAME);
    }

    /**
     * @return the target component as {@code sca://Module/Component}, the module name as deployed
     *   (with its encoded version, if any); null when the message targets no component
     */
    public static String getComponentUri(Message message) {
        Component component = targetComponent(getInteractionHeader(message));
        if (null == component) {
            return null;
        }
        return SCA_PREFIX + component.getAggregate().getModule().getName() + '/' + component.getName();
    }

    /**
     * @return the port type of the called operation's interface as {@code namespace#name}, the
     *   form the catalog names interfaces in; null when the interface is not a WSDL port type
     */
    public static String getPortType(Message message) {
        OperationType operation = getInteractionHeader(message).getOperationType();
        InterfaceType iface = null == operation ? null : operation.getInterfaceType();
        QName name = null == iface ? null : iface.getName();
        if (null == name) {
            return null;
        }
        return name.getNamespaceURI() + '#' + name.getLocalPart();
    }

    public static String getOperationName(Message message) {
        OperationType operation = getInteractionHeader(message).getOperationType();
        return null == operation ? null : operation.getName();
    }

    /** @return whether the interaction locates a service (or is its result). */
    public static boolean isLocateServiceCall(InteractionHeader header) {
        int type = header.getInteractionType().getValue();
        return type == InteractionType.LOCATE_SERVICE_LITERAL.getValue()
            || type == InteractionType.LOCATE_SERVICE_RESULT_LITERAL.getValue();
    }

    /** @return whether the call is asynchronous, with or without a callback. */
    public static boolean isAsyncCall(InteractionHeader header) {
        InteractionType type = header.getInteractionType();
        return InteractionType.INVOKE_ASYNC_LITERAL == type
            || InteractionType.INVOKE_ASYNC_WITH_CALLBACK_LITERAL == type;
    }

    public static boolean isTargetScaComponent(InteractionHeader header) {
        return null != targetComponent(header);
    }

    /** @return whether the interaction is a synchronous invoke. */
    public static boolean isInteractionTypeInvoke(InteractionHeader header) {
        return InteractionType.INVOKE_LITERAL == header.getInteractionType();
    }

    /** @return whether the interaction is the result of a synchronous invoke. */
    public static boolean isInteractionTypeInvokeResult(InteractionHeader header) {
        return InteractionType.INVOKE_RESULT_LITERAL == header.getInteractionType();
    }

    /** @return whether the target is an import bound to a web service. */
    public static boolean isTargetWebServiceImport(InteractionHeader header) {
        Part part = partOf(header.getTargetPort());
        return part instanceof Import && ((Import) part).getBinding() instanceof WebServiceImportBinding;
    }

    /** @return whether the call came in through an export that callers reach as a web service. */
    public static boolean isSourceWebServiceExport(InteractionHeader header) {
        Part part = partOf(header.getSourcePort());
        return part instanceof Export && ((Export) part).getBinding() instanceof WebServiceExportBinding;
    }

    private static Component targetComponent(InteractionHeader header) {
        Port port = header.getTargetPort();
        if (port instanceof InterfaceSet) {
            return ((InterfaceSet) port).getComponent();
        }
        Part part = partOf(port);
        return part instanceof Component ? (Component) part : null;
    }

    private static Part partOf(Port port) {
        return null == port ? null : port.getPart();
    }
}
