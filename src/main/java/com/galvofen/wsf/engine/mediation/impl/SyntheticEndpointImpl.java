package com.galvofen.wsf.engine.mediation.impl;

import com.galvofen.wsf.engine.mediation.Address;
import com.galvofen.wsf.engine.mediation.TransientAddress;

/**
 * Extension of Endpoint implementation with custom address
 */
public class SyntheticEndpointImpl extends EndpointImpl {

    private EndpointImpl _indirectEndpoint;
    private TransientAddress _transientAddress;

    /**
     * Constructor that virtually replaces the address on the given endpoint
     * @param ep Endpoint implementation
     * @param transientAddress Transient address to replace the address on ep
     */
    public SyntheticEndpointImpl(EndpointImpl ep, TransientAddress transientAddress) {
        // The base endpoint's state is inherited. The id and address are then taken from the
        // transient address, so two synthetic endpoints over one base differ when their addresses
        // differ.
        super(ep);
        _indirectEndpoint = ep;
        _transientAddress = transientAddress;
    }

    @Override
    public String getId() {
        return _transientAddress.getScaAddress();
    }

    @Override
    public Address getAddress() {
        return _transientAddress;
    }

    @Override
    public String toString() {
        // Shows both the base endpoint and the substituted address, joined by "::".
        return _indirectEndpoint.toString() + "::" + _transientAddress.toString();
    }
}
