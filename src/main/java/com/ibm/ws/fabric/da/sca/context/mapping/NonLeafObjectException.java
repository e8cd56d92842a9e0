package com.ibm.ws.fabric.da.sca.context.mapping;

/**
 * A mapping's path leads to a data object of the message, where a value is needed.
 */
public class NonLeafObjectException extends Exception {

    private static final long serialVersionUID = 1L;

    public NonLeafObjectException(String message) {
        super(message);
    }
}
