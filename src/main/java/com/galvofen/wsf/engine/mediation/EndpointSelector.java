package com.galvofen.wsf.engine.mediation;

import com.galvofen.wsf.engine.context.Context;
import com.galvofen.wsf.engine.context.InvalidContextException;

import java.util.Collection;

/**
 * Selects the endpoints that can serve a request, given its context.
 */
public interface EndpointSelector {

    /**
     * @return one endpoint for the context
     */
    Endpoint selectEndpoint(Context context) throws EndpointNotFoundException,
        InvalidContextException;

    /**
     * @return the endpoints for the context
     */
    EndpointSelection selectEndpoints(Context context) throws EndpointNotFoundException,
        InvalidContextException;

    /**
     * @param listeners {@link EndpointSelectionListener}s told of the selection's steps
     * @return the endpoints for the context
     */
    EndpointSelection selectEndpoints(Context context, Collection listeners)
        throws EndpointNotFoundException, InvalidContextException;
}
