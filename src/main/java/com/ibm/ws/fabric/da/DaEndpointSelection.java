package com.ibm.ws.fabric.da;

import com.ibm.ws.fabric.da.indirect.IndirectAddressResolver;
import com.galvofen.wsf.engine.context.Context;
import com.galvofen.wsf.engine.dynamic.EndpointStatisticsRegistry;
import com.galvofen.wsf.engine.mediation.Endpoint;
import com.galvofen.wsf.engine.mediation.EndpointNotFoundException;
import com.galvofen.wsf.engine.mediation.EndpointSelection;
import com.galvofen.wsf.engine.mediation.SelectionStrategy;

/**
 * The endpoints the dynamic assembler may send a request to, in tiers; each call picks one of the
 * lowest tier that has one available, taking turns within a tier. Indirect endpoints are resolved
 * to their current addresses.
 */
public abstract class DaEndpointSelection extends EndpointSelection {

    /**
     * @param resolver resolves the addresses of indirect endpoints
     * @param statistics where the statistics of resolved endpoints are kept
     * @throws EndpointNotFoundException when no endpoint is available
     */
    public abstract Endpoint getOneEndpoint(Context context, SelectionStrategy strategy,
            IndirectAddressResolver resolver, EndpointStatisticsRegistry statistics)
        throws EndpointNotFoundException;
}
