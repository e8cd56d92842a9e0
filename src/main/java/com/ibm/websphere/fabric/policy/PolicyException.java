package com.ibm.websphere.fabric.policy;

/**
 * Signals that a policy could not be composed.
 */
public class PolicyException extends Exception {

    private static final long serialVersionUID = 1L;

    public PolicyException(String message) {
        super(message);
    }

    public PolicyException(String message, Throwable cause) {
        super(message, cause);
    }
}
