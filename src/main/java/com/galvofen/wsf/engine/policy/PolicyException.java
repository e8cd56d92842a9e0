package com.galvofen.wsf.engine.policy;

/**
 * Signals that a policy could not be computed.
 */
public class PolicyException extends Exception {

    private static final long serialVersionUID = 1L;

    private PolicyComputation _computation;

    public PolicyException(String message) {
        super(message);
    }

    public PolicyException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * @return what was recorded of the failed computation, or null when nothing was
     */
    public PolicyComputation getPolicyComputation() {
        return _computation;
    }

    public void setPolicyComputation(PolicyComputation computation) {
        _computation = computation;
    }
}
