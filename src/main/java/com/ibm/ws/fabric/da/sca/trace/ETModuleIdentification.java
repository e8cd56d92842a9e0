/*
 * Immutable holder of the component name, port type and operation name that identify where a
 * context update happened; ETContextUpdates creates it from three strings without checking them.
 */
package com.ibm.ws.fabric.da.sca.trace;

public class ETModuleIdentification {

    private final String _componentName;
    private final String _portType;
    private final String _operationName;

    public ETModuleIdentification(String componentName, String portType, String operationName) {
        this._componentName = componentName;
        this._portType = portType;
        this._operationName = operationName;
    }

    public String getComponentName() {
        return _componentName;
    }

    public String getPortType() {
        return _portType;
    }

    public String getOperationName() {
        return _operationName;
    }
}
