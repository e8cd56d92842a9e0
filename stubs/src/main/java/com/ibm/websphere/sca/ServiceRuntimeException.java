/* Stand-in for the process server's SCA client API: a failure of the runtime during a call. */
package com.ibm.websphere.sca;

public class ServiceRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ServiceRuntimeException(final String message) {
        super(message);
    }

    public ServiceRuntimeException(final Throwable cause) {
        super(cause);
    }

    public ServiceRuntimeException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
