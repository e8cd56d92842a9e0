/* Stand-in for the process server's SCA container API: the header of an interaction leg, stored in
 * the message's headers under HEADER_NAME: kind, message type, operation, and target and source ports. */
package com.ibm.wsspi.sca.headers;

import com.ibm.wsspi.sca.scdl.OperationType;
import com.ibm.wsspi.sca.scdl.Port;

public class InteractionHeader {

    public static final String HEADER_NAME = "InteractionHeader";

    private InteractionType _interactionType;
    private MessageType _messageType = MessageType.REQUEST_LITERAL;
    private OperationType _operationType;
    private Port _targetPort;
    private Port _sourcePort;

    public InteractionType getInteractionType() {
        return _interactionType;
    }

    public void setInteractionType(final InteractionType interactionType) {
        _interactionType = interactionType;
    }

    public MessageType getMessageType() {
        return _messageType;
    }

    public void setMessageType(final MessageType messageType) {
        _messageType = messageType;
    }

    public OperationType getOperationType() {
        return _operationType;
    }

    public void setOperationType(final OperationType operationType) {
        _operationType = operationType;
    }

    public Port getTargetPort() {
        return _targetPort;
    }

    public void setTargetPort(final Port targetPort) {
        _targetPort = targetPort;
    }

    /** @return the port the call came in through, or null when it came from outside the module. */
    public Port getSourcePort() {
        return _sourcePort;
    }

    public void setSourcePort(final Port sourcePort) {
        _sourcePort = sourcePort;
    }
}
