package com.galvofen.wsf.engine.mediation;

/**
 * An address that can be reached as an SCA address.
 */
public interface ScaAddressable {

    String getScaAddress();
}
