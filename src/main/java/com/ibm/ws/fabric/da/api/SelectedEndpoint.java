/*
 * Holds the result of endpoint selection as a mutable, serializable bean: an endpoint id and
 * address, two response times in milliseconds, and the composite policy the endpoint propagates.
 * Nothing is validated; the times stay 0 and the other fields null until their setters are called.
 */
package com.ibm.ws.fabric.da.api;

import com.ibm.websphere.fabric.da.CompositePolicy;

import java.io.Serializable;

/**
 * The endpoint selected for a request: its id, address, response times (milliseconds) and the
 * policy it propagates.
 */
public class SelectedEndpoint implements Serializable {

    private static final long serialVersionUID = 1L;

    private String _endpointId;
    private String _address;
    /**
     * Both times are plain long millisecond counts, with no unit conversion anywhere in this
     * class.
     */
    private long _contractualResponseTime;
    private long _advertisedResponseTime;
    private CompositePolicy _propagatedPolicy;

    public String getEndpointId() {
        return _endpointId;
    }

    public void setEndpointId(String endpointId) {
        _endpointId = endpointId;
    }

    public String getAddress() {
        return _address;
    }

    public void setAddress(String address) {
        _address = address;
    }

    public long getContractualResponseTime() {
        return _contractualResponseTime;
    }

    public void setContractualResponseTime(long millis) {
        _contractualResponseTime = millis;
    }

    public long getAdvertisedResponseTime() {
        return _advertisedResponseTime;
    }

    public void setAdvertisedResponseTime(long millis) {
        _advertisedResponseTime = millis;
    }

    /**
     * @return the policy the endpoint propagates, or null
     */
    public CompositePolicy getPropagatedPolicy() {
        return _propagatedPolicy;
    }

    public void setPropagatedPolicy(CompositePolicy propagatedPolicy) {
        _propagatedPolicy = propagatedPolicy;
    }

    @Override
    public String toString() {
        // Shows only the id and address, so two endpoints that differ only in their times or
        // policy print alike; a null field prints as "null".
        return "SelectedEndpoint{" + _endpointId + " at " + _address + "}";
    }
}
