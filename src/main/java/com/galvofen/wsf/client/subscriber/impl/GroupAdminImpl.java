/*
 * Creates, fetches, saves, deletes and lists groups by delegating to the base admin helpers and
 * their template.
 */
package com.galvofen.wsf.client.subscriber.impl;

import com.galvofen.wsf.client.subscriber.Group;
import com.galvofen.wsf.client.subscriber.GroupAdmin;

import java.util.Collection;

/**
 * group admin interface
 */
@SuppressWarnings("unchecked") 
public class GroupAdminImpl extends BaseSubscriberAdminImpl
        implements GroupAdmin {

    public Group newGroup() {
        return (Group) create(Group.class);
    }

    public Group getGroup(String groupId) {
        // Because of the cast, an id that names a non-group object fails with ClassCastException
        // instead of returning null.
        return (Group) get(groupId);
    }

    public void saveGroup(Group user) {
        save(user);
    }

    public void deleteGroup(Group user) {
        getTemplate().delete(user);
    }
    public Collection getAllGroups() {
        return findAllThings(Group.class);
    }
}
