package com.galvofen.wsf.engine.mediation;

/**
 * An address the SCA container can call an endpoint at (the address of an endpoint reference): an
 * SCA address, or the URL of a web service.
 */
public interface ScaAddressable {

    String getScaAddress();
}
