package com.galvofen.wsf.client.subscriber;

import com.galvofen.wsf.modelstore.adapter.AdapterObjectAdmin;

import java.util.Collection;

/**
 * This interface defines a general system-wide object request broker. It
 * supports managing groups independent of business policies.
 */
public interface GroupAdmin extends AdapterObjectAdmin {
    /**
     * Instantiates a new group and returns its object representation.
     *
     * @return the new group.
     */
    Group newGroup();

    /**
     * Retrieves the group with the specified URI.
     *
     * @param groupURI the group identifier.
     * @return the group, or <code>null</code> if no such exists.
     */
    Group getGroup(String groupURI);

    /**
     * Stores the specified group in the data store.
     *
     * @param group the group to save.
     */
    void saveGroup(Group group);

    /**
     * Removes the specified group from the data store.
     */
    void deleteGroup(Group group);

    /**
     * Retrieves the set of all groups defined in the data store.
     *
     * @return group collection. Always non-null.
     */
    Collection getAllGroups();
}
