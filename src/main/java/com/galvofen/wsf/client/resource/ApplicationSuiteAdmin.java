package com.galvofen.wsf.client.resource;

import com.galvofen.wsf.modelstore.adapter.AdapterObjectAdmin;

import java.util.Collection;

/**
 * Administrative methods for application suites.
 */
public interface ApplicationSuiteAdmin extends AdapterObjectAdmin {

    /**
     * Retrieves all application suites. 
     * @return collection of all application suites.
     */
    public Collection getAllApplicationSuites();
    
    /**
     * Creates a new application suite object.  The object is not persisted until a
     * <code>save</code> method is invoked.
     *
     * @return New (in memory) persistent object.
     */
    public ApplicationSuite newApplicationSuite();


    /**
     * Retrieves a ApplicationSuite instance based on the given id.
     *
     * @param id The id for the instance.
     * @return The persistent object referenced by the id.
     */
    public ApplicationSuite getApplicationSuite(String id);

    /**
     * Retrieves any application suites that match the supplied pattern.
     *
     * @param pattern The search pattern for this query.
     * @return A collection of application suites matching the pattern, possibly empty.
     */
    public Collection getApplicationSuites(ApplicationSuitePattern pattern);

    /**
     * Persists the given ApplicationSuite.
     *
     * @param as The ApplicationSuite instance to persist.
     */
    public void saveApplicationSuite(ApplicationSuite as);

    /**
     * Deletes the given ApplicationSuite.
     *
     * @param as The ApplicationSuite instance to delete.
     */
    public void deleteApplicationSuite(ApplicationSuite as);
}
