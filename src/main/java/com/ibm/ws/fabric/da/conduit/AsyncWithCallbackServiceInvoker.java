package com.ibm.ws.fabric.da.conduit;

import com.ibm.websphere.sca.ServiceCallback;
import com.ibm.ws.fabric.da.sca.invoke.ServiceInvoker;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Calls the endpoint asynchronously with a callback. The caller's ticket and callback are kept in
 * the invocation's context (attachment {@value #ITAC_CONTEXT_ATTACHMENT_KEY}), which outlives the
 * assembly of an asynchronous call; the endpoint's response comes back to the dynamic assembly
 * component, whose implementation handler hands it to the caller's callback.
 */
public class AsyncWithCallbackServiceInvoker extends BaseServiceInvoker implements ServiceInvoker {

    static final String ITAC_CONTEXT_ATTACHMENT_KEY = "ITAC_CONTEXT_ATTACHMENT_KEY";

    @Override
    protected void preInvoke(final InvocationState state) {
        Map<Serializable, Serializable> attachments = new HashMap<Serializable, Serializable>();
        attachments.put(ITAC_CONTEXT_ATTACHMENT_KEY,
            new InvocationTicketAndCallback(state.getTicket(), (ServiceCallback) state.getCallbackProxy()));
        addContextAttachment(state.getInvocationContextId(), attachments);
    }

    @Override
    protected void invoke(final InvocationState state) {
        // The response is not here yet: the caller gets it through its callback.
        getInvocationTarget().invokeAsyncWithCallback(state.getOperationType(), state.getRequestBody());
        state.setResponseMessage(null);
    }
}
