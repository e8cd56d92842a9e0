/* Stand-in for the process server's SCA client API: takes the response of an asynchronous call. */
package com.ibm.websphere.sca;

public interface ServiceCallback {

    /** Gets the call's output, or (output null) the exception it ended in. */
    void onInvokeResponse(Ticket ticket, Object output, Exception exception);
}
