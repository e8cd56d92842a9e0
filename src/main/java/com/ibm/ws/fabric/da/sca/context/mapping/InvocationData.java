package com.ibm.ws.fabric.da.sca.context.mapping;

import commonj.sdo.DataObject;

/**
 * What the context mapping looks at in one invocation: the request message, its type
 * ({@code uri#name}), the port type and operation called, and the class loader whose mapping files
 * apply.
 */
public class InvocationData {

    private final String _messageType;
    private final String _portType;
    private final String _operationName;
    private final DataObject _message;
    private final ClassLoader _classLoader;

    public InvocationData(String messageType, String portType, String operationName,
            DataObject message, ClassLoader classLoader) {
        _messageType = messageType;
        _portType = portType;
        _operationName = operationName;
        _message = message;
        _classLoader = classLoader;
    }

    public String getMessageType() {
        return _messageType;
    }

    public String getPortType() {
        return _portType;
    }

    public String getOperationName() {
        return _operationName;
    }

    public DataObject getMessage() {
        return _message;
    }

    public ClassLoader getClassLoader() {
        return _classLoader;
    }

    @Override
    public String toString() {
        return _messageType + " " + _portType + " " + _operationName;
    }
}
