package com.ibm.ws.fabric.da.indirect;

import com.galvofen.wsf.engine.mediation.IndirectAddress;
import com.galvofen.wsf.engine.mediation.impl.TransientAddresses;

/**
 * Resolves the address of an indirect endpoint (one that names where its real addresses are kept,
 * such as a service registry) to the addresses in force, and how long they hold.
 */
public interface IndirectAddressResolver {

    /**
     * @param moment when the addresses are wanted, in milliseconds since the epoch
     * @throws IndirectConnectionException when the place that keeps the addresses cannot be reached
     */
    TransientAddresses resolveAddress(IndirectAddress address, long moment)
        throws IndirectConnectionException;
}
