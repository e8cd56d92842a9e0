/*
 * Fires the request at the target asynchronously without waiting for a reply; no preparation step
 * is needed.
 */
package com.ibm.ws.fabric.da.conduit;

import com.ibm.ws.fabric.da.sca.invoke.ServiceInvoker;

public class OneWayServiceInvoker extends BaseServiceInvoker implements ServiceInvoker {

    @Override
    protected void invoke(final InvocationState state) {
        getInvocationTarget().invokeAsync(state.getOperationType(), state.getRequestBody());
        // A one-way call has no result, so the response body is left null.
        state.setResponseMessage(null);
    }

    @Override
    protected void preInvoke(final InvocationState state) {
        // not used
    }
}
