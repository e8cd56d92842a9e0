package com.ibm.ws.fabric.da.sca.invoke;

/**
 * Calls the selected endpoint of one dynamic invocation, writing the outcome into the invocation's
 * message and summary.
 */
public interface ServiceInvoker {

    void invokeService(DynamicInvocation invocation);
}
