package com.galvofen.wsf.client.subscriber;

import com.galvofen.wsf.client.governance.UserAccount;
import com.galvofen.wsf.modelstore.adapter.AdapterObjectAdmin;

import java.util.Collection;

/**
 * This interface defines a general system-wide object request broker. It
 * supports managing organizations independent of business policies.
 */
public interface OrgAdmin extends AdapterObjectAdmin {
    /**
     * Instantiates a new organization and returns its object representation.
     *
     * @return the new organization.
     */
    Organization newOrganization();

    /**
     * Retrieves the organization with the specified URI.
     *
     * @param orgURI the organization identifier.
     * @return the organization, or <code>null</code> if no such exists.
     */
    Organization getOrganization(String orgURI);

    /**
     * Retrieves the set of all organizations defined in the data store.
     *
     * @return organization collection. Always non-null.
     */
    Collection getAllOrganizations();

    /**
     * Get all organizations defined in the system that are not a child
     * of another organization.
     *
     * @return list of organizations.
     */
    Collection getTopLevelOrganizations();

    /**
     * Lookup scoped to one user account. Unlike getAllOrganizations, no non-null result is
     * documented here, so callers should be ready for whatever the implementation returns when the
     * account has no organizations.
     */
    Collection getAdministeredOrganizations(UserAccount user);

    /**
     * Persist the specified organization in the data store. If there is no particular
     * existing object in the data store, this method creates the object as a new instance.
     * Otherwise, the specified instance simply updates the existing instance.
     *
     * @param org the organization to save.
     */
    void saveOrganization(Organization org);

    /**
     * Removes the specified organization from the data store.
     */
    void deleteOrganization(Organization org);
}
