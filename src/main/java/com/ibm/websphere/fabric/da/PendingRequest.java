package com.ibm.websphere.fabric.da;

import com.ibm.websphere.fabric.da.context.Context;

/**
 * A request on its way to an endpoint, as context extractors and policy-based guards see it.
 */
public abstract class PendingRequest {

    public abstract String getPortType();

    public abstract String getOperationName();

    public abstract Context getContext();

    /**
     * @return the selection policy, once it is known
     */
    public abstract CompositePolicy getCompositePolicy();

    /**
     * @return the request message
     */
    public abstract Object getMessageBody();
}
