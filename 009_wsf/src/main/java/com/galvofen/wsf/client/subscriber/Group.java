package com.galvofen.wsf.client.subscriber;

import com.ibm.ws.fabric.client.g11n.CatalogClientApiGlobalization;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.galvofen.wsf.model.subscriber.IGroup;

import java.net.URI;
import java.util.Collection;

/**
 * Represents a subscriber that is a group of users.
 */
public class Group extends BaseMemberObject {
    private static final Translations TLNS = CatalogClientApiGlobalization.getTranslations();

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
     * Always throws. Code that asks an arbitrary subscriber object for its instance namespace must
     * handle a Group separately.
     */
    public URI getInstanceNamespace() {
        String msg =
                TLNS.getMLMessage("clientapi.subscriber.groups-non-support-for-release-error").toString();
        throw new UnsupportedOperationException(msg);
    }
}
