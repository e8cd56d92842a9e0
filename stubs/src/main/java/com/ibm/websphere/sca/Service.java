/* Stand-in for the process server's SCA client API: a service a caller got from the ServiceManager. */
package com.ibm.websphere.sca;

import com.ibm.wsspi.sca.scdl.OperationType;

public interface Service {

    /** Calls the operation and waits for its output (null for a one-way operation). */
    Object invoke(OperationType operation, Object input);

    /** Sends the input to the operation without waiting for an answer. */
    Ticket invokeAsync(OperationType operation, Object input);

    /**
     * Sends the input to the operation; its output comes back later to the calling component, as
     * a response callback message of the container.
     */
    Ticket invokeAsyncWithCallback(OperationType operation, Object input);
}
