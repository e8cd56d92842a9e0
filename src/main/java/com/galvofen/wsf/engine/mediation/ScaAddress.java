/*
 * Holds a settable SCA address string and offers it through ScaAddressable, as TransientAddress
 * does; the value is null until set.
 */
package com.galvofen.wsf.engine.mediation;

/**
 * An endpoint reached through an SCA address.
 */
public class ScaAddress extends Address implements ScaAddressable {

    private static final long serialVersionUID = 1L;

    private String _scaAddress;

    public String getScaAddress() {
        return _scaAddress;
    }

    public void setScaAddress(String scaAddress) {
        _scaAddress = scaAddress;
    }

    public String toString() {
        return "ScaAddress[" + _scaAddress + "]";
    }
}
