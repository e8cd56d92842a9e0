package com.galvofen.wsf.engine.mediation;

/**
 * An address an indirect address resolved to, for a while.
 */
public class TransientAddress extends Address implements ScaAddressable {

    private static final long serialVersionUID = 1L;

    private final String _scaAddress;

    public TransientAddress(String scaAddress) {
        _scaAddress = scaAddress;
    }

    public String getScaAddress() {
        return _scaAddress;
    }

    public String toString() {
        return "TransientAddress[" + _scaAddress + "]";
    }
}
