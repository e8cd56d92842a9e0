/*
 * Carries the inputs of the policy step: the request's context id, the moment at which the
 * policies in force are taken, and the port type, operation and component called. It is a
 * serializable bean with one getter and setter per field, and every field stays null until it is
 * set.
 */
package com.ibm.ws.fabric.da.api;

import com.ibm.websphere.fabric.da.types.Moment;

import java.io.Serializable;

/**
 * Asks for the selection policy of a request's context at a moment.
 */
public class BuildPolicyJob implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Any Serializable, the same type of context id that the dynamic assembler's context methods
     * take.
     */
    private Serializable _contextId;
    private Moment _momentOfInterest;
    private String _portType;
    private String _operationName;
    private String _component;

    public Serializable getContextId() {
        return _contextId;
    }

    public void setContextId(Serializable contextId) {
        _contextId = contextId;
    }

    /**
     * @return the moment the policies in force are taken at
     */
    public Moment getMomentOfInterest() {
        return _momentOfInterest;
    }

    public void setMomentOfInterest(Moment momentOfInterest) {
        _momentOfInterest = momentOfInterest;
    }

    public String getPortType() {
        return _portType;
    }

    public void setPortType(String portType) {
        _portType = portType;
    }

    public String getOperationName() {
        return _operationName;
    }

    public void setOperationName(String operationName) {
        _operationName = operationName;
    }

    public String getComponent() {
        return _component;
    }

    public void setComponent(String component) {
        _component = component;
    }
}
