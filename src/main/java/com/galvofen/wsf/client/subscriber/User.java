package com.galvofen.wsf.client.subscriber;

import com.ibm.ws.fabric.client.g11n.CatalogClientApiGlobalization;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.galvofen.wsf.client.enrollment.Enrollment;
import com.galvofen.wsf.client.enrollment.Subscription;
import com.galvofen.wsf.client.resource.SubscribableService;
import com.galvofen.wsf.model.subscriber.IUser;
import com.galvofen.wsf.model.subscriber.SubscriberOntology;
import com.galvofen.wsf.modelstore.adapter.AdapterObjectQuery;
import com.galvofen.wsf.support.uri.URIs;

import java.net.URI;
import java.util.Collection;

/**
 * A Fabric user, representing a person with a login into Fabric. A user may
 * belong to several organizations and several groups.
 */

public class User extends BaseMemberObject {
    private static final Translations TLNS = CatalogClientApiGlobalization.getTranslations();

    @Override
    public URI getInstanceNamespace() {
        return URIs.create("http://fabric/governance/fabric-local-user-inst#");
    }

    private IUser getDelegate() {
        return (IUser) getPersisted();
    }

    /**
     * Getter method for user id.
     *
     * @return the user id
     */
    public String getUserId() {
        return getDelegate().getUserId();
    }
    /**
     * Setter method for user id.
     *
     * this method is unsupported and will throw UnsupportedOperationException
     *
     * @param userId the user id
     */
    public void setUserId(String userId) {
        String msg = TLNS.getMLMessage("clientapi.subscriber.change-user-id-error").toString();
        throw new UnsupportedOperationException(msg);
    }

    /**
     * Overrides setter method for user name, which is read-only.
     * @param value
     */
    @Override
    public void setName(String value)  {
        String msg = TLNS.getMLMessage("clientapi.subscriber.change-user-name-error").toString();
        throw new UnsupportedOperationException(msg);
    }


    /**
     * Getter method for the password for this user, as it is stored.
     *
     * @return the stored password
     */
    public String getPassword() {
        return getDelegate().getPassword();
    }

    /**
     * Setter method for user password. Sets the password for this user.
     * @param newpw The new password for the user
     */
    public void setPassword(String newpw) {
        getDelegate().setPassword(newpw);
    }
    
    /**
     * Can be true to indicate a user password is temporary, and requires to be changed on next login
     * @return
     */
    public boolean isPasswordTemporary() {
    	return getDelegate().isPasswordTemporary();
    }
    
    /**
     * Set to true to indicate a user password is temporary, and requires to be changed on next login
     * @param arg
     */
    public void setPasswordTemporary(boolean arg) {
    	getDelegate().setPasswordTemporary(arg);
    }
    
    /**
     * Returns true if the user account has been disabled
     * @return
     */
    public boolean isDisabled() {
    	return getDelegate().isDisabled();
    }
    
    /**
     * Disables this user account if set to true. This prevents further logins
     * for the given user.
     * @param arg
     */
    public void setDisabled(boolean arg) {
    	getDelegate().setDisabled(arg);
    }

    /**
     * Return all enrollment records for this user.
     * @return collection of enrollment records
     */
    public Collection<Enrollment> getEnrollments() {
    	AdapterObjectQuery query = getSession().namedQuery("client.subscriber.userEnrollments");
    	query.adapterParam(this);
    	return getSession().find(Enrollment.class, query);
    }

    /**
     * Returns the services the user is subscribed to.
     * @return collection of subscribable service records
     */
    public Collection<SubscribableService> getSubscribedServices() {
        AdapterObjectQuery query = getSession().namedQuery("ONT.business.services.for.user");
        query.adapterParam(this);
        return getSession().find(SubscribableService.class, query);
    }

    /**
     * Return all subscriptions for this user.
     * @return collection of subscriptions
     */
    public Collection getSubscriptions() {
        return findThingsByPropertyValue(Subscription.class, "subscribedUser", this);
    }

    /**
     * Returns the organizations that this user is a member of.
     *
     * @return Collection of organizations
     */
    @SuppressWarnings("unchecked")
    public Collection<Organization> getOrganizations() {

        AdapterObjectQuery query = getSession().namedQuery("ONT.orgs.for.user");
        query.adapterParam(this);
        return getSession().find(Organization.class, query);
    }

    public Collection<Organization> getOrganizationsForAdmin(RoleType type) {

        String query = "select ?org where " +
                "(?role <subscriber:representsOrganization> ?org), " +
                " (?role <subscriber:representsMember> ?_0), " +
                " (?role <wsf:classInstanceOf> ?_1) " +
                " using subscriber for <http://www.webifysolutions.com/2005/10/catalog/subscriber#>" ;

        AdapterObjectQuery mq = getSession().explicitQuery("orgs.for.user.with.role.type",
                query);

        mq.adapterParam(this);
        mq.uriParam(type.getTypeUri());

        return getSession().find(Organization.class, mq);
    }

    /**
     * Returns the organizations that this user is a member of.
     * If the user has a root admin role
     * then we return all Organizations in the system, otherwise
     * we return those organizations
     * based on a particular RoleType of theirs. If they have multiple
     * roles based on different RoleTypes, the only Organizations
     * presented will be based on the RoleType passed in.
     *
     * @param type
     *            the RoleType we wish to filter by.
     * @return Collection of organizations
     */
    @SuppressWarnings("unchecked")
    public Collection<Organization> getOrganizations(RoleType type) {

        if (isRootAdmin()) {
            return getAllOrganizations();
        } else {
            return getOrganizationsForAdmin(type);
        }
    }

    private Collection<Organization> getAllOrganizations() {

        AdapterObjectQuery query = getSession().namedQuery("client.common.loadType");
        query.uriParam(SubscriberOntology.Classes.ORGANIZATION_URI);

        return getSession().find(Organization.class, query);
    }

    /**
     *
     * @return true if this User is a Root Admin in the system.
     */
    public boolean isRootAdmin() {
        Collection<Role> roles = getRoles();

        for (Role role : roles) {
            if (role.isAdmin() && role.getOrganization().getId().endsWith("#System")) {
                return true;
            }
        }
        return false;
    }

    /**
     *
     * @return true if this User is an Org Admin for any Org in the system.
     */
    public boolean isOrgAdmin() {
        Collection<Role> roles = getRoles();

        for (Role role : roles) {
            if (role.isAdmin()) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    public Collection getGroups() {
    	return a4t(getDelegate().getMemberGroup());
    }

    @Override
    public String getDisplayName() {
        return getFirstName() + " " + getLastName();
    }
}
