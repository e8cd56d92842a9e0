package com.galvofen.wsf.engine.mediation;

import com.galvofen.wsf.engine.context.Context;

import java.util.Iterator;

/**
 * The endpoints that satisfy a request's policy, from which one is taken for each invocation.
 */
public abstract class EndpointSelection {

    /**
     * @return what was recorded while the endpoints were selected, or null
     */
    public abstract EndpointComputation getComputation();

    /**
     * Takes one endpoint that is available at the context's moment.
     */
    public abstract Endpoint getOneEndpoint(Context context) throws EndpointNotFoundException;

    /**
     * Takes one endpoint that the strategy finds available.
     */
    public abstract Endpoint getOneEndpoint(Context context, SelectionStrategy strategy)
        throws EndpointNotFoundException;

    /**
     * @return all endpoints of the selection
     */
    public abstract Iterator getAllEndpoints();
}
