package com.ibm.ws.fabric.da;

import com.ibm.ws.fabric.da.indirect.IndirectAddressResolver;
import com.ibm.ws.fabric.da.report.SelectEndpointProbe;
import com.galvofen.wsf.engine.dynamic.EndpointStatisticsRegistry;
import com.galvofen.wsf.engine.mediation.roundrobin.IClusterStrategy;

/**
 * How the dynamic assembler picks within a tier of endpoints: besides availability and turns,
 * what indirect endpoints are resolved with and where failures are reported.
 */
public interface IDaClusterStrategy extends IClusterStrategy {

    IndirectAddressResolver getIndirectAddressResolver();

    SelectEndpointProbe getSelectEndpointProbe();

    EndpointStatisticsRegistry getEndpointStatisticsRegistry();
}
