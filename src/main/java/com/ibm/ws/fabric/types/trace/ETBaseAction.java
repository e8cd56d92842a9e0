package com.ibm.ws.fabric.types.trace;

import com.ibm.websphere.fabric.types.KeyedMessage;

import java.io.Serializable;

/**
 * One action of an execution trace (extract context, calculate policy, find candidates, ...):
 * what it is and whether it failed, with why.
 */
public abstract class ETBaseAction implements Serializable {

    private static final long serialVersionUID = 1L;

    private final KeyedMessage _description;
    private boolean _failure;
    private KeyedMessage _failureMessage;

    protected ETBaseAction(KeyedMessage description) {
        _description = description;
    }

    public KeyedMessage getDescription() {
        return _description;
    }

    public boolean isFailure() {
        return _failure;
    }

    public void setFailure(boolean failure) {
        _failure = failure;
    }

    /**
     * @return why the action failed, or null
     */
    public KeyedMessage getFailureMessage() {
        return _failureMessage;
    }

    public void setFailureMessage(KeyedMessage failureMessage) {
        _failureMessage = failureMessage;
    }
}
