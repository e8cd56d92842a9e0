package com.ibm.websphere.fabric.da;

/**
 * A context of the dynamic assembler could not be created, found, read or changed.
 */
public class ContextException extends Exception {

    private static final long serialVersionUID = 1L;

    public ContextException(String message) {
        super(message);
    }

    public ContextException(String message, Throwable cause) {
        super(message, cause);
    }

    public ContextException(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
    }
}
