package com.ibm.ws.fabric.da.indirect;

/**
 * The place that keeps the addresses of an indirect endpoint could not be reached.
 */
public class IndirectConnectionException extends Exception {

    private static final long serialVersionUID = 1L;

    public IndirectConnectionException(String message) {
        super(message);
    }

    public IndirectConnectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
