package com.ibm.ws.fabric.da.sca.stock;

import com.ibm.websphere.fabric.da.InvocationSummary;
import com.ibm.websphere.fabric.da.types.Duration;
import com.ibm.websphere.fabric.da.types.Moment;

import java.io.Serializable;

/**
 * Implementation of InvocationSummary.
 */
public class InvocationSummaryImpl extends InvocationSummary {

    /** Our root context id. */
    private Serializable _rootContextId;

    /** Our context id. */
    private Serializable _contextId;

    /** Our measured response time. */
    private Duration _measuredTime;

    /** Our invocation time. */
    private Moment _invocationTime;

    /** Our invocation error message. */
    private String _errorMessage;

    /** The address invoked. */
    private String _address;

    /**
     * Returned by the overriding getEndpointId.
     */
    private String _endpointId;

    /**
     * Kept apart from the advertised response time; each has its own accessors.
     */
    private Duration _contractualResponseTime;

    /** Our advertised response time. */
    private Duration _advertisedResponseTime;

    /**
     * @see InvocationSummary#getContextId()
     */
    public Serializable getContextId() {
        return _contextId;
    }

    /**
     * Assigns the context id.
     * 
     * @param contextId
     */
    public void setContextId(Serializable contextId) {
        _contextId = contextId;
    }

    /**
     * @see InvocationSummary#getErrorMessage()
     */
    public String getErrorMessage() {
        return _errorMessage;
    }

    /**
     * Determines if the invocation succeeded, i.e. no error message was set.
     */
    public boolean isInvocationSuccess() {
        // Success depends only on the error message being null. An empty string still counts as a
        // failure.
        return null == _errorMessage;
    }

    /**
     * Assigns the error message.
     * 
     * @param errorMessage
     */
    public void setErrorMessage(String errorMessage) {
        // Passing null turns the summary back into a success.
        _errorMessage = errorMessage;
    }

    /**
     * @see InvocationSummary#getInvocationTime()
     */
    public Moment getInvocationTime() {
        return _invocationTime;
    }

    /**
     * Sets the invocation time.
     * 
     * @param invocationTime
     */
    public void setInvocationTime(Moment invocationTime) {
        _invocationTime = invocationTime;
    }

    /**
     * @see InvocationSummary#getMeasuredTime()
     */
    public Duration getMeasuredTime() {
        return _measuredTime;
    }

    /**
     * Sets the measured response time.
     * 
     * @param measuredTime
     */
    public void setMeasuredTime(Duration measuredTime) {
        _measuredTime = measuredTime;
    }

    /**
     * @see InvocationSummary#getRootContextId()
     */
    public Serializable getRootContextId() {
        return _rootContextId;
    }

    /**
     * Assigns the root context id.
     * 
     * @param rootId
     */
    public void setRootContextId(Serializable rootId) {
        _rootContextId = rootId;
    }

    /**
     * Sets the address invoked.
     * 
     * @param address
     */
    public void setAddress(String address) {
        _address = address;
    }

    /**
     * Retrieves the address invoked.
     */
    public String getAddress() {
        return _address;
    }

    /**
     * Retrieves the advertised response time.
     */
    public Duration getAdvertisedResponseTime() {
        return _advertisedResponseTime;
    }

    /**
     * Sets the advertised response time.
     * 
     * @param advertisedResponseTime
     */
    public void setAdvertisedResponseTime(Duration advertisedResponseTime) {
        _advertisedResponseTime = advertisedResponseTime;
    }

    public Duration getContractualResponseTime() {
        return _contractualResponseTime;
    }

    public void setContractualResponseTime(Duration contractualResponseTime) {
        _contractualResponseTime = contractualResponseTime;
    }

    @Override
    public String getEndpointId() {
        return _endpointId;
    }

    /**
     * @param endpointId
     */
    public void setEndpointId(String endpointId) {
        _endpointId = endpointId;
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {

        StringBuffer buf = new StringBuffer();

        // The error text is quoted only in the failure branch.
        if (isInvocationSuccess())
            buf.append("Success response.");
        else
            buf.append("Failure response, error was '").append(getErrorMessage()).append("'.");

        // The measured time must be set before toString is called, because its duration is read to
        // print milliseconds.
        buf.append("  ").append("Response time was ").append(getMeasuredTime().getDurationInMillis()).append(" milliseconds.");

        return buf.toString();
    }
}
