package com.galvofen.wsf.engine.context;

/**
 * Signals that an operation of the context manager failed.
 */
public class ContextException extends Exception {

    private static final long serialVersionUID = 1L;

    public ContextException(String message) {
        super(message);
    }

    public ContextException(Throwable cause) {
        super(cause);
    }
}
