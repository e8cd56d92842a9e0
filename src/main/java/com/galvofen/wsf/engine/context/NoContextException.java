package com.galvofen.wsf.engine.context;

/**
 * Signals that an operation was called without a context, or that no context could be made.
 */
public class NoContextException extends ContextException {

    private static final long serialVersionUID = 1L;

    public NoContextException(String message) {
        super(message);
    }

    public NoContextException(Throwable cause) {
        super(cause);
    }
}
