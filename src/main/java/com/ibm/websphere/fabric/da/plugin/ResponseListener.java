package com.ibm.websphere.fabric.da.plugin;

import com.ibm.websphere.fabric.da.InboundResponse;
import com.ibm.websphere.fabric.da.OutboundResponse;

/**
 * A plugin that sees the response of the selected endpoint before the caller does. Listeners run in
 * the order they were added, each on the outbound response the one before returned.
 */
public interface ResponseListener {

    /**
     * @param inbound the endpoint's response, with the invocation's context and summary
     * @param outbound the response going back to the caller, with the caller's context
     * @return the response to send back to the caller
     */
    OutboundResponse handleResponse(InboundResponse inbound, OutboundResponse outbound);
}
