package com.galvofen.wsf.client.resource;

import com.galvofen.wsf.modelstore.adapter.AdapterObjectAdmin;

import java.util.Collection;

/**
 * Administrative methods for business services.
 */
public interface BusinessServiceAdmin extends AdapterObjectAdmin {

    /**
     * Creates a new SubscribableService of Process type.
     *
     * @return New (in memory) Process SubscribableService object.
     */
    public SubscribableService newProcessService();

    /**
     * Creates a new SubscribableService of Visibility type.
     *
     * @return New (in memory) Visibility SubscribableService object.
     */
    public SubscribableService newVisibilityService();

    /**
     * Creates a new SubscribableService of Optimization type.
     *
     * @return New (in memory) Optimization SubscribableService object.
     */
    public SubscribableService newOptimizationService();

    /**
     * Retrieves a BusinessService instance based on the given id.
     *
     * @param id The id for the instance.
     * @return The persistent object referenced by the id.
     */
    public BusinessService getBusinessService(String id);

    /**
     * Retrieves any business services that match the supplied pattern.
     *
     * @param pattern The search pattern for this query.
     * @return A collection of businesss services matching the pattern, possibly empty.
     */
    public Collection getBusinessServices(BusinessServicePattern pattern);


    /**
     * Persists the given BusinessService.
     *
     * @param bs The BusinessService instance to persist.
     */
    public void saveBusinessService(BusinessService bs);


    /**
     * Deletes the given BusinessService.
     *
     * @param bs The BusinessService instance to delete.
     */
    public void deleteBusinessService(BusinessService bs);

    /**
     * Retrieves all the SubscribableService instances in the persistent catalog.
     * @return All SubscribableService instances.
     */
    public Collection getAllSubscribableServices();
}
