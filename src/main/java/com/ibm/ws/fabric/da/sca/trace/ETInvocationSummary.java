/*
 * Snapshot of one endpoint invocation for the trace, taken from an InvocationSummary in the
 * constructor: start time, measured duration, error message, context ids and endpoint id are read
 * once and exposed through getters. It is a summary node rather than an action, and visitors reach
 * it through its own visit overload.
 */
package com.ibm.ws.fabric.da.sca.trace;

import com.ibm.websphere.fabric.da.InvocationSummary;
import com.ibm.websphere.fabric.types.KeyedMessage;
import com.ibm.websphere.fabric.types.Moment;
import com.ibm.ws.fabric.types.trace.ETBaseSummary;

import java.io.Serializable;

/**
 * Summary of an endpoint invocation.
 */
public class ETInvocationSummary extends ETBaseSummary implements ETVisitable {

    private final Moment _invocationTime;
    private final long _responseTime;
    private final Object _returnMessage;
    private final String _exceptionMessage;
    private Serializable _contextId;
    private Serializable _rootContextId;
    private String _endpointId;

    public ETInvocationSummary(InvocationSummary invocationSummary) {
        super(new KeyedMessage("ET_INVOCATION_SUMMARY"));
        // The invocation time is reduced to milliseconds and rebuilt as a Moment, so only the
        // instant is carried over from the source time object.
        _invocationTime = new Moment(invocationSummary.getInvocationTime().getTimeInMillis());
        // Response time is the measured duration in milliseconds; for example, a call lasting 1.5
        // seconds is stored as 1500.
        _responseTime = invocationSummary.getMeasuredTime().getDurationInMillis();
        _returnMessage = null;
        _exceptionMessage = invocationSummary.getErrorMessage();
        _contextId = invocationSummary.getContextId();
        _rootContextId = invocationSummary.getRootContextId();
        _endpointId = invocationSummary.getEndpointId();
    }

    public Moment getInvocationTime() {
        return _invocationTime;
    }

    public long getResponseTime() {
        return _responseTime;
    }

    public Object getReturnMessage() {
        return _returnMessage;
    }

    public String getExceptionMessage() {
        return _exceptionMessage;
    }

    public Serializable getContextId() {
        return _contextId;
    }

    public Serializable getRootContextId() {
        return _rootContextId;
    }

    public String getEndpointId() {
        return _endpointId;
    }

    public void accept(ETVisitor visitor) {
        visitor.visit(this);
    }

}
