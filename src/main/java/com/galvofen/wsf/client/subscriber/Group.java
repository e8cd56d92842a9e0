package com.galvofen.wsf.client.subscriber;

import com.galvofen.wsf.client.InstanceNamespaceConstants;
import com.galvofen.wsf.model.subscriber.IGroup;
import com.galvofen.wsf.support.uri.URIs;

import java.net.URI;
import java.util.Collection;

/**
 * Represents a subscriber that is a group of users.
 */
public class Group extends BaseMemberObject {

    /**
     * Pass-through to the persisted IGroup. The cast fails if the persisted object is of another
     * kind.
     */
    private IGroup getDelegate() {
        return (IGroup) getPersisted();
    }

    /**
     * Retrieves a collection containing the members of this group.
     *
     * @return group member collection.
     */
    public Collection getMembers() {
        return a4t(getDelegate().getGroupMember());
    }

    public String getDisplayName() {
        return getName();
    }

    /**
     * Groups are kept in the subscriber instance namespace.
     */
    public URI getInstanceNamespace() {
        return URIs.create(InstanceNamespaceConstants.SUBSCRIBER_INST);
    }
}
