package com.ibm.ws.fabric.da.impl;

/**
 * The context of a request lacks what building its policy context needs.
 */
public class ContextContentException extends Exception {

    private static final long serialVersionUID = 1L;

    public ContextContentException(String message, Throwable cause) {
        super(message, cause);
    }
}
