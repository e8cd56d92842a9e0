package com.galvofen.wsf.client.subscriber.impl;

import com.ibm.ws.fabric.client.g11n.CatalogClientApiGlobalization;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.galvofen.framework.model.metadata.ClassInfo;
import com.galvofen.wsf.client.subscriber.Role;
import com.galvofen.wsf.client.subscriber.RoleAdmin;
import com.galvofen.wsf.client.subscriber.RoleType;
import com.galvofen.wsf.model.core.CoreOntology;
import com.galvofen.wsf.model.subscriber.SubscriberOntology;
import com.galvofen.wsf.support.uri.URIs;
import com.galvofen.wsf.support.uri.UUIDGenerator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Admin class of role semantic class types that implements accessors for both roles and RoleType objects.
 */
@SuppressWarnings("unchecked") 
public class RoleAdminImpl extends BaseSubscriberAdminImpl implements RoleAdmin {

    private static final Translations TLNS = CatalogClientApiGlobalization.getTranslations();
	/**
	 * Create a new, unassociated role instance.
	 * @param name The role name
	 * @param type The role semantic type
	 * @return a role instance
	 */
    public Role newRole(String name, RoleType type) {
    	checkAssert(name != null, TLNS.getMLMessage("clientapi.subscriber.non-null-name").toString());
    	checkAssert(type != null, TLNS.getMLMessage("clientapi.subscriber.non-null-role-type").toString());

        Role role = (Role) create(type.getTypeUri().toString(), Role.INST + UUIDGenerator.generate());
        role.setName(name);
        return role;
    }

	/**
	 * Retrieve a role by its id.
	 * @param roleId The role id
	 * @return a role object
	 */
    public Role getRole(String roleId) {
    	checkAssert(roleId != null, TLNS.getMLMessage("clientapi.subscriber.non-null-role-id").toString());
        return (Role) get(roleId);
    }

	/**
	 * Save a new or persisted role object.
	 * @param role Role object
	 */
    public void saveRole(Role role) {
    	checkAssert(role != null, TLNS.getMLMessage("clientapi.subscriber.non-null-role").toString());
        save(role);
    }

	/**
	 * Delete a role object.
	 * @param role Role object
	 */
    public void deleteRole(Role role) {
    	checkAssert(role != null, TLNS.getMLMessage("clientapi.subscriber.non-null-role").toString());
        getTemplate().delete(role);
    }
    
    public Collection getRoleTypes() {
    	ClassInfo clazz = getTemplate().getMetadataRegistry().getClassInfo(SubscriberOntology.Classes.ROLE_URI);
    	Set c = clazz.getAllSubClasses();
    	List types = new ArrayList(c.size());
    	for (Iterator it = c.iterator(); it.hasNext();) {
			ClassInfo subclazz = (ClassInfo) it.next();
			Boolean b = (Boolean) subclazz.getAnnotation(CoreOntology.Annotations.ABSTRACT_URI, Boolean.class);
			if (b != null && b.booleanValue()) {
				continue; // don't include abstract types
			}
			RoleType type = new RoleType(getTemplate().getSession(), subclazz.getTypeUri());
			types.add(type);
		}
    	return types;
    }
    
    /**
     * Retrieve a role type object with a specific id.
     *
     * @param id The role type id
     * @return a RoleType
     */
    public RoleType getRoleType(String id) {
    	checkAssert(id != null, TLNS.getMLMessage("clientapi.subscriber.non-null-role-type-id").toString());
		return new RoleType(getTemplate().getSession(), URIs.create(id));
    }
}
