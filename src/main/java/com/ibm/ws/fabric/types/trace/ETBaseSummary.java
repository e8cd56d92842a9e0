package com.ibm.ws.fabric.types.trace;

import com.ibm.websphere.fabric.types.KeyedMessage;

import java.io.Serializable;

/**
 * A summary of an execution trace (the selection, the invocation).
 */
public abstract class ETBaseSummary implements Serializable {

    private static final long serialVersionUID = 1L;

    private final KeyedMessage _description;

    protected ETBaseSummary(KeyedMessage description) {
        _description = description;
    }

    public KeyedMessage getDescription() {
        return _description;
    }
}
