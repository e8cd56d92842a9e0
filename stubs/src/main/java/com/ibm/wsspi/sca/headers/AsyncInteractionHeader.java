/* Stand-in for the process server's SCA container API: the header of an asynchronous leg, stored in
 * the message's headers under HEADER_NAME: the call's ticket and the proxy that takes its response. */
package com.ibm.wsspi.sca.headers;

import com.ibm.websphere.sca.Ticket;

public class AsyncInteractionHeader {

    public static final String HEADER_NAME = "AsyncInteractionHeader";

    private Ticket _ticket;
    private Object _callbackProxy;

    public Ticket getTicket() {
        return _ticket;
    }

    public void setTicket(final Ticket ticket) {
        _ticket = ticket;
    }

    public Object getCallbackProxy() {
        return _callbackProxy;
    }

    public void setCallbackProxy(final Object callbackProxy) {
        _callbackProxy = callbackProxy;
    }
}
