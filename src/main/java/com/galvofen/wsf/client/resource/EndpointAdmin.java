package com.galvofen.wsf.client.resource;

import com.galvofen.wsf.modelstore.adapter.AdapterObjectAdmin;

/**
 * Administrative methods for endpoints.
 */
public interface EndpointAdmin extends AdapterObjectAdmin {

    /**
     * Creates a new Endpoint object.  The object is not persisted until a
     * <code>save</code> method is invoked.
     *
     * @return New (in memory) persistent object.
     */
    public Endpoint newEndpoint();


    /**
     * Retrieves a Endpoint instance based on the given id.
     *
     * @param id The id for the instance.
     * @return The persistent object referenced by the id.
     */
    public Endpoint getEndpoint(String id);

    /**
     * Persists the given Endpoint.
     *
     * @param endpoint The Endpoint instance to persist.
     */
    public void saveEndpoint(Endpoint endpoint);

    /**
     * Deletes the given Endpoint.
     *
     * @param endpoint The Endpoint instance to delete.
     */
    public void deleteEndpoint(Endpoint endpoint);


}
