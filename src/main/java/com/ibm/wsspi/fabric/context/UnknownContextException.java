package com.ibm.wsspi.fabric.context;

/**
 * Signals that the context manager holds no live context with the given id.
 */
public class UnknownContextException extends Exception {

    private static final long serialVersionUID = 1L;

    public UnknownContextException(String message) {
        super(message);
    }
}
