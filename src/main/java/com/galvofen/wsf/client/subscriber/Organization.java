package com.galvofen.wsf.client.subscriber;

import com.ibm.ws.fabric.client.g11n.CatalogClientApiGlobalization;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.galvofen.wsf.client.enrollment.Enrollment;
import com.galvofen.wsf.client.resource.SubscribableService;
import com.galvofen.wsf.model.subscriber.IOrganization;
import com.galvofen.wsf.modelstore.adapter.AdapterObjectQuery;
import com.galvofen.wsf.support.uri.URIs;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * This client object represents an organization in the subscriber.owl ontology.
 * Organizations are collections of individuals and groups that share a common
 * purpose and can be treated as a unit.
 */
public class Organization extends BaseEntityObject {
    private static final Translations TLNS = CatalogClientApiGlobalization.getTranslations();
    /**
     * Cached parent adapter, filled lazily by getParentOrganization and overwritten by
     * setParentOrganization.
     */
    private Organization _parent;

    /**
     * Builds a new URI on every call. Instances of this class all share this namespace.
     */
    public URI getInstanceNamespace() {
        return URIs.create("http://fabric/governance/fabric-orgs-inst#");
    }

    private IOrganization getDelegate() {
        return (IOrganization)getPersisted();
    }

    /**
     * Retrieves the parent organization of this organization, if any.
     *
     * @return the parent, or <code>null</code> for top-level organizations.
     */
    public Organization getParentOrganization() {
        // Only a non-null result is kept. A top-level organization therefore looks up its parent
        // in the store on every call.
        if(_parent == null) {
            _parent = (Organization) a4t(getDelegate().getParentOrganization());
        }
        return _parent;
    }

    /**
     * Assign a parent organization to this organization.
     *
     * @param parent
     */
    public void setParentOrganization(Organization parent) {
        // Updates the store and the cache together, so a later getParentOrganization returns the
        // new parent without another lookup.
        getDelegate().setParentOrganization((IOrganization)getDelegate(parent));
        _parent = parent;
    }

    public Collection<Role> getRoles() {
        AdapterObjectQuery aoq = getSession().namedQuery("ONT.roles.for.org");
        aoq.adapterParam(this);
        return getSession().find(Role.class, aoq);
    }

    /**
     * Retrieves a list of all the children of this organization.
     *
     * @return child organization collection.
     */
    public Collection getChildOrganizations() {
        return a4t(getDelegate().getChildOrganization());
    }

    /**
     * Retrieves a list of all the children, grandchildren etc of this organization.
     *
     * @return a list of all child organizations.
     */
    public Collection<Organization> getAllChildOrganizations() {
        // Depth-first: each direct child is added before its descendants. An organization
        // reachable by two paths appears twice, since the ArrayList does not remove duplicates.
        Collection orgs = a4t(getDelegate().getChildOrganization());
        Collection<Organization> allorgs = new ArrayList<Organization>();
        allorgs.addAll(orgs);
        for (Iterator it = orgs.iterator(); it.hasNext();) {
            Organization org = (Organization) it.next();
            allorgs.addAll(org.getAllChildOrganizations());
        }
        return allorgs;
    }

    /**
     * Get enrollments of this organization.
     *
     * @return List of enrollment objects.
     */
    public Collection<Enrollment> getEnrollments() {
        return findThingsByPropertyValue(Enrollment.class, "enrolledOrganization", this);
    }

    /**
     * Has no effect.
     */
    public void addRole(Role r) {}

    /**
     * Has no effect.
     */
    public void removeRole(Role r) {}

    /**
     * Add child organization for this organization.
     *
     * @param o child organization.
     */
    public void addChild(Organization o) {
        checkAssert(o != null, TLNS.getMLMessage("clientapi.subscriber.non-null-organization").toString());
        // Only this organization's child list changes. The child's cached _parent field is not
        // touched by this call.
        getDelegate().addChildOrganization((IOrganization)o.getThing());
    }

    /**
     * Remove the specified child organization from this organization.
     *
     * @param o the child to remove.
     */
    public void removeChild(Organization o) {
        checkAssert(o != null, TLNS.getMLMessage("clientapi.subscriber.non-null-organization").toString());
        getDelegate().removeChildOrganization((IOrganization)o.getThing());
    }

    /**
     * Retrieve the users that make up this organization.
     *
     * @return List of user objects.
     */
    public Collection<User> getUsers() {
        AdapterObjectQuery mq = getSession().namedQuery("client.user.byOrg");
        mq.adapterParam(this);
        return getSession().find(User.class, mq);
    }

    /**
     * Count of distinct users in this organization.
     *
     * @return user count.
     */
    public int getUserCount() {
        // Runs the full query and the duplicate removal on every call. Nothing is cached.
        return getUserIds().size();
    }

    /**
     * Retrieve a list of distinct user IDs that are in this organization.
     *
     * @return user ID collection.
     */
    public Collection getUserIds() {
        AdapterObjectQuery mq = getSession().namedQuery("client.user.byOrg");
        mq.adapterParam(this);
        // The query can list the same user ID more than once, so duplicates are removed before
        // returning. The order of the result is not preserved.
        return distinct(getSession().find(new Class[]{String.class}, mq));
    }

    /**
     * Passing through a HashSet drops duplicates by equals. The returned order is unspecified.
     */
    private <E>List<E> distinct(final List<E> results) {
        return new ArrayList(new HashSet(results));
    }

    /**
     * Retrieves the collection of services to which users in this organization
     * have enrollments.
     *
     * @return service collection.
     */
    public Collection<SubscribableService> getEnrolledServices() {
        AdapterObjectQuery mq = getSession().namedQuery("ONT.business.services.for.org");
        mq.adapterParam(this);
        return getSession().find(SubscribableService.class, mq);
    }

    public String getDisplayName() {
        return getName();
    }
}
