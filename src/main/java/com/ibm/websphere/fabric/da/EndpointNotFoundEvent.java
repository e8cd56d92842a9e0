package com.ibm.websphere.fabric.da;

import com.ibm.websphere.fabric.da.context.Context;

import java.io.Serializable;

/**
 * No endpoint could be selected for a request; assembly event listeners are told of it.
 */
public abstract class EndpointNotFoundEvent {

    public abstract Context getContext();

    public abstract String getPortType();

    public abstract String getOperationName();

    public abstract Serializable getRootContextId();

    public abstract String getFailureMessage();
}
