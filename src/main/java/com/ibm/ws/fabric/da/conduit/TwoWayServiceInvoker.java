package com.ibm.ws.fabric.da.conduit;

import com.ibm.ws.fabric.da.sca.invoke.ServiceInvoker;

/**
 * Calls the endpoint synchronously; its output becomes the message's body.
 */
public class TwoWayServiceInvoker extends BaseServiceInvoker implements ServiceInvoker {

    @Override
    protected void invoke(final InvocationState state) {
        state.setResponseMessage(getInvocationTarget().invoke(state.getOperationType(), state.getRequestBody()));
    }

    @Override
    protected void preInvoke(final InvocationState state) {
        // not used
    }
}
