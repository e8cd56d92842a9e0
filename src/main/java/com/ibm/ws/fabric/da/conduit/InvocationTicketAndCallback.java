package com.ibm.ws.fabric.da.conduit;

import com.ibm.websphere.sca.ServiceCallback;
import com.ibm.websphere.sca.Ticket;

import java.io.Serializable;

/**
 * The ticket of an asynchronous call with a callback, and the callback its response goes to, kept
 * in the call's context until the response comes.
 */
public class InvocationTicketAndCallback implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Ticket _ticket;
    private final ServiceCallback _serviceCallback;

    public InvocationTicketAndCallback(Ticket ticket, ServiceCallback serviceCallback) {
        _ticket = ticket;
        _serviceCallback = serviceCallback;
    }

    public Ticket getTicket() {
        return _ticket;
    }

    public ServiceCallback getServiceCallback() {
        return _serviceCallback;
    }
}
