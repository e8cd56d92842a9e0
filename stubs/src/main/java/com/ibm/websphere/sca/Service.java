/* Stand-in for the process server's SCA client API: a service a caller got from the ServiceManager. */
package com.ibm.websphere.sca;

import com.ibm.wsspi.sca.scdl.OperationType;

public interface Service {

    /** Sends the input to the operation without waiting for an answer. */
    Ticket invokeAsync(OperationType operation, Object input);
}
