package com.ibm.websphere.fabric.da;

import com.ibm.websphere.fabric.da.context.Context;

/**
 * The response that goes back to the requester, and the requester's context, which response
 * listeners may change.
 */
public abstract class OutboundResponse {

    public abstract Object getOutboundResponseMessage();

    public abstract Context getParentContext();
}
