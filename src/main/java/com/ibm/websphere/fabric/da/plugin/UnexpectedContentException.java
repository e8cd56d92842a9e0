package com.ibm.websphere.fabric.da.plugin;

/**
 * Thrown by a {@link ContextExtractor} when the request does not hold what it expects. The request
 * then fails, with this exception's message as the reason.
 */
public class UnexpectedContentException extends Exception {

    private static final long serialVersionUID = 1L;

    public UnexpectedContentException(final String message) {
        super(message);
    }

    public UnexpectedContentException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
