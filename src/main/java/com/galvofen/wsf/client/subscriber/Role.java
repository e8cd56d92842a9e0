package com.galvofen.wsf.client.subscriber;

import com.ibm.ws.fabric.client.g11n.CatalogClientApiGlobalization;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.galvofen.framework.model.metadata.ClassInfo;
import com.galvofen.framework.model.metadata.MetadataRegistry;
import com.galvofen.wsf.client.enrollment.Subscription;
import com.galvofen.wsf.model.subscriber.IMember;
import com.galvofen.wsf.model.subscriber.IOrganization;
import com.galvofen.wsf.model.subscriber.IRole;
import com.galvofen.wsf.support.uri.URIs;

import java.net.URI;
import java.util.Collection;
import java.util.Collections;
import java.util.Set;

/**
 * This class represents the specialization of a Fabric Role in a subscriber-centric
 * domain model. Roles are instances of the Fabric model that can be assigned
 * to users and perform specific functions within organizations.
 */
public class Role extends BaseSubscriberObject {
    private static final Translations TLNS = CatalogClientApiGlobalization.getTranslations();

    /**
     * Instance namespace shared by all roles.
     */
    public static final URI INST = URIs.create("http://fabric/governance/fabric-roles-inst#");

    public URI getInstanceNamespace() {
        return INST;
    }

    private IRole getDelegate() {
        return (IRole)getPersisted();
    }

    /**
     * Retrieve the collection of members associated with this role.
     *
     * @return members.
     */
    public Collection getMembers() {
        // A role represents a single member, so the result is always a one-element list. That
        // element comes from whatever getRepresentsMember returns, even when no member is set.
        IMember member = getDelegate().getRepresentsMember();
        return a4t(Collections.<IMember>singletonList(member));
    }

    public BaseMemberObject getMember() {
        return (BaseMemberObject) adapterForThing(getDelegate().getRepresentsMember());
    }

    public void setMember(BaseMemberObject bmo) {
        getDelegate().setRepresentsMember((IMember)bmo.getThing());
    }

    public RoleType getRoleType() {
        // Builds a new RoleType on each call, reading the name and description from the metadata
        // registry again.
        return new RoleType(getSession(), getDeclaredType());
    }

    /**
     * Check if this role is an instance of a subclass of the specified {@link RoleType}.
     *
     * @param type the type to check
     * @return true if this role is an instance of the given type.
     */
    public boolean isTypeOf(RoleType type) {
        // Only the type URI of the argument is used. The session-less constants such as
        // RoleType.ADMIN work here, which is why isAdmin can pass one.
        checkAssert(type != null, TLNS.getMLMessage("clientapi.subscriber.non-null-role-type").toString());
        MetadataRegistry mr = getSession().getMetadataRegistry();
        ClassInfo typeclazz = mr.getClassInfo(type.getTypeUri());
        ClassInfo roleclazz = mr.getClassInfo(getDelegate().getDeclaredType());

        // True when this role's declared class is among the classes that getAllSubClasses reports
        // for the given type.
        Set allSubClasses = typeclazz.getAllSubClasses();
        return allSubClasses.contains(roleclazz);
    }

    /**
     * Check if this is an admin role.
     *
     * @return true if Admin type.
     */
    public boolean isAdmin() {
        return isTypeOf(RoleType.ADMIN);
    }

    /**
     * Retrieve the organization associated with this role.
     *
     * @return the organization (<code>null</code> if no such exists).
     */
    public Organization getOrganization() {
        return (Organization) a4t(getDelegate().getRepresentsOrganization());
    }

    /**
     * Assign the organization associated with this role.
     *
     * @param org the organization.
     */
    public void setOrganization(Organization org) {
        // Stores the persisted organization object. The Organization wrapper itself is not kept.
        getDelegate().setRepresentsOrganization((IOrganization)org.getThing());
    }

    /**
     * Retrieves all the services that a user with this role can subscribe to.
     *
     * @return subscribable service collection.
     */
    public Collection getAvailableServices() {
        // Runs one service query per subclass of this role's type. See
        // RoleType.getSubscribableServices.
        return getRoleType().getSubscribableServices();
    }

    /**
     * Retrieve a list of Subscription objects for this role.
     *
     * @return list of subscription objects.
     */
    public Collection getSubscriptions() {
        return findThingsByPropertyValue(Subscription.class, "subscribedRole", this);
    }

    public String getDisplayName() {
        return getName();
    }

}
