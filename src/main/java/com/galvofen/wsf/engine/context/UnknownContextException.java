package com.galvofen.wsf.engine.context;

/**
 * Signals that the context manager holds no live context with the given identifier.
 */
public class UnknownContextException extends ContextException {

    private static final long serialVersionUID = 1L;

    public UnknownContextException(String message) {
        super(message);
    }

    public UnknownContextException(Throwable cause) {
        super(cause);
    }
}
