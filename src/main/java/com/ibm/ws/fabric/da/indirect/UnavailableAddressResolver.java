package com.ibm.ws.fabric.da.indirect;

import com.galvofen.wsf.engine.mediation.IndirectAddress;
import com.galvofen.wsf.engine.mediation.impl.TransientAddresses;

/**
 * The resolver of a dynamic assembler whose host gives none: no place that keeps addresses can be
 * reached, so indirect endpoints are left out of the selection (and reported so).
 */
public class UnavailableAddressResolver implements IndirectAddressResolver {

    public TransientAddresses resolveAddress(IndirectAddress address, long moment)
            throws IndirectConnectionException {
        throw new IndirectConnectionException("No resolver of indirect addresses: " + address);
    }
}
