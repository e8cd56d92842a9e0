package com.ibm.ws.fabric.da.sca.invoke;

import com.ibm.ws.fabric.da.conduit.AsyncWithCallbackServiceInvoker;
import com.ibm.ws.fabric.da.conduit.OneWayServiceInvoker;
import com.ibm.ws.fabric.da.conduit.TwoWayServiceInvoker;
import com.ibm.ws.sca.internal.container.util.ContainerUtil;
import com.ibm.wsspi.sca.headers.InteractionHeader;
import com.ibm.wsspi.sca.headers.InteractionType;

/**
 * Picks the invoker that calls the endpoint the way the caller called the dynamic assembly
 * component. An invoker serves one invocation at a time, so each call makes a new one.
 */
public final class ServiceInvokerFactory {

    private ServiceInvokerFactory() {
    }

    /**
     * @return for an asynchronous call with a callback, an invoker whose response comes back to
     *   the caller's callback; for a one-way operation or an asynchronous call, a one-way invoker;
     *   else a synchronous two-way invoker
     */
    public static ServiceInvoker create(InteractionHeader header) {
        InteractionType type = header.getInteractionType();
        if (ContainerUtil.isOneWayInvoke(header.getOperationType())
            || InteractionType.INVOKE_ASYNC_LITERAL == type) {
            return new OneWayServiceInvoker();
        }
        if (InteractionType.INVOKE_ASYNC_WITH_CALLBACK_LITERAL == type) {
            return new AsyncWithCallbackServiceInvoker();
        }
        return new TwoWayServiceInvoker();
    }
}
