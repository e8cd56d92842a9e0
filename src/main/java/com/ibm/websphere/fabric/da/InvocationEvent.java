package com.ibm.websphere.fabric.da;

import com.ibm.websphere.fabric.da.context.Context;

/**
 * An endpoint was invoked; assembly event listeners are told of it.
 */
public abstract class InvocationEvent {

    public abstract Context getContext();

    public abstract String getPortType();

    public abstract String getOperationName();

    public abstract InvocationSummary getInvocationSummary();

    public abstract CompositePolicy getPropagatedPolicy();
}
