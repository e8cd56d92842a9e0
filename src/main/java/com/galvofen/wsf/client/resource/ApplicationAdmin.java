package com.galvofen.wsf.client.resource;

import com.galvofen.wsf.modelstore.adapter.AdapterObjectAdmin;

import java.util.Collection;

/**
 * Administrative methods for applications.
 */
public interface ApplicationAdmin extends AdapterObjectAdmin {

    /**
     * Creates a new application object.  The object is not persisted until a
     * <code>save</code> method is invoked.
     *
     * @return New (in memory) persistent object.
     */
    public Application newApplication();


    /**
     * Retrieves a Application instance based on the given id.
     *
     * @param id The id for the instance.
     * @return The persistent object referenced by the id.
     */
    public Application getApplication(String id);

    /**
     * Retrieves any applications that match the supplied pattern.
     *
     * @param pattern The search pattern for this query.
     * @return A collection of applications matching the pattern, possibly empty.
     */
    public Collection getApplications(ApplicationPattern pattern);

    /**
     * Persists the given Application.
     *
     * @param app The Application instance to persist.
     */
    public void saveApplication(Application app);

    /**
     * Deletes the given Application.
     *
     * @param app The Application instance to delete.
     */
    public void deleteApplication(Application app);
}
