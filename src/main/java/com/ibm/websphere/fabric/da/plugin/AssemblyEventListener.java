package com.ibm.websphere.fabric.da.plugin;

import com.ibm.websphere.fabric.da.EndpointNotFoundEvent;
import com.ibm.websphere.fabric.da.InvocationEvent;

/**
 * A plugin told how each request ended: sent to an endpoint, or with no endpoint found.
 */
public interface AssemblyEventListener {

    /** Called after the selected endpoint was invoked. */
    void handleInvocation(InvocationEvent event);

    /** Called when no endpoint was found for a request. */
    void handleEndpointNotFound(EndpointNotFoundEvent event);
}
