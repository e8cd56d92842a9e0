package com.galvofen.wsf.client.subscriber;

import com.galvofen.wsf.modelstore.adapter.AdapterObjectAdmin;

import java.util.Collection;

/**
 * This interface defines a general system-wide object request broker. It
 * supports managing roles independent of business policies.
 */
public interface RoleAdmin extends AdapterObjectAdmin {
    /**
     * Instantiate a new role and object representation.
     *
     * @param name the name of the role.
     * @param type the role-type (e.g., Administrator, Developer, etc.)
     * @return the new role.
     */
    Role newRole(String name, RoleType type);

    /**
     * Retrieves the role with the specified URI.
     *
     * @param roleURI the role identifier.
     * @return the role, or <code>null</code> if no such exists.
     */
    Role getRole(String roleURI);

    /**
     * Persist the specified role in the data store.
     *
     * @param role the role to save.
     */
    void saveRole(Role role);

    /**
     * Removes the specified role from the data store.
     */
    void deleteRole(Role role);

    /**
     * Retrieves the set of all role-types defined in the data store.
     *
     * @return role-type collection. Always non-null.
     */
    Collection getRoleTypes();

    /**
     * Retrieves the specified role-type.
     *
     * @return role-type.
     */
    RoleType getRoleType(String type);
}
