package com.ibm.websphere.fabric.da;

import com.ibm.websphere.fabric.da.types.Duration;
import com.ibm.websphere.fabric.da.types.Moment;

import java.io.Serializable;

/**
 * How the invocation of the selected endpoint went: when, how long it took and, on failure, the
 * error.
 */
public abstract class InvocationSummary implements Serializable {

    private static final long serialVersionUID = 1L;

    public abstract Serializable getContextId();

    public abstract Serializable getRootContextId();

    public abstract String getEndpointId();

    public abstract Moment getInvocationTime();

    public abstract Duration getMeasuredTime();

    /**
     * @return the error, or null when the invocation succeeded
     */
    public abstract String getErrorMessage();

    public abstract boolean isInvocationSuccess();
}
