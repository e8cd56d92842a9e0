package com.galvofen.wsf.engine.context;

/**
 * Signals that a request does not carry the security its policy requires.
 */
public class SecurityContextException extends ContextException {

    private static final long serialVersionUID = 1L;

    public SecurityContextException(String message) {
        super(message);
    }
}
