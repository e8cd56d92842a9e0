package com.ibm.websphere.fabric.da;

import com.ibm.websphere.fabric.da.context.Context;

/**
 * The response of the invoked endpoint, as response listeners see it.
 */
public abstract class InboundResponse {

    public abstract Context getInvocationContext();

    public abstract Object getResponseMessage();

    public abstract InvocationSummary getInvocationSummary();

    public abstract String getPortType();

    public abstract String getOperationName();

    public abstract CompositePolicy getPropagatedPolicy();
}
