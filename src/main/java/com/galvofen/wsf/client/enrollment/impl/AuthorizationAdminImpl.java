/*
 * Manages enrollments of organizations in services, user subscriptions made through those
 * enrollments, and users' roles scoped to organizations. It uses the get, create, save and
 * getTemplate methods of its base class. Role methods resolve a role name to its class URI with
 * roleType, find held roles with rolesOfType and add new ones with newRole. The update methods
 * compare what is held with what is wanted, delete the surplus and create the rest.
 */
package com.galvofen.wsf.client.enrollment.impl;

import com.galvofen.wsf.client.BaseAdminImpl;
import com.galvofen.wsf.client.enrollment.AuthorizationAdmin;
import com.galvofen.wsf.client.enrollment.BaseAuthorizationObject;
import com.galvofen.wsf.client.enrollment.Enrollment;
import com.galvofen.wsf.client.enrollment.Subscription;
import com.galvofen.wsf.client.resource.SubscribableService;
import com.galvofen.wsf.client.subscriber.BaseMemberObject;
import com.galvofen.wsf.client.subscriber.BaseSubscriberObject;
import com.galvofen.wsf.client.subscriber.Organization;
import com.galvofen.wsf.client.subscriber.Role;
import com.galvofen.wsf.client.subscriber.User;
import com.galvofen.wsf.support.uri.URIs;
import com.galvofen.wsf.support.uri.UUIDGenerator;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Enrollments of organizations in subscribable services, subscriptions of their users, and the
 * roles users hold in organizations. A role is named by its role class, as a URI or as a name in
 * the subscriber ontology (e.g. "Administrator"); a scope is the URI of an organization.
 */
public class AuthorizationAdminImpl extends BaseAdminImpl implements AuthorizationAdmin {

    /** The organization that scopes the roles of the whole system. */
    private static final String SYSTEM_ORG = "http://fabric/governance/fabric-orgs-inst#System";

    /**
     * Authorization objects use their own namespaces, while role classes are resolved against the
     * subscriber ontology in roleType.
     */
    protected URI getOntologyNamespace() {
        return BaseAuthorizationObject.ONT_NAMESPACE;
    }

    protected URI getInstanceNamespace() {
        return BaseAuthorizationObject.INST_NAMESPACE;
    }

    /**
     * The enrollment is stamped with the current date and saved before it is returned.
     */
    public Enrollment enrollOrganization(String orgId, String serviceId) {
        Enrollment e = (Enrollment) create(Enrollment.class);
        e.setOrganization((Organization) get(orgId));
        e.setService((SubscribableService) get(serviceId));
        e.setEnrollmentDate(new Date());
        save(e);
        return e;
    }

    /**
     * Deletes the organization's enrollments and their subscriptions.
     */
    public void disenrollOrganization(String orgId) {
        Organization org = (Organization) get(orgId);
        for (Enrollment e : org.getEnrollments()) {
            // Subscriptions are deleted before the enrollment they point to.
            for (Iterator i = e.getSubscriptions().iterator(); i.hasNext();) {
                getTemplate().delete((Subscription) i.next());
            }
            getTemplate().delete(e);
        }
    }

    public Enrollment getEnrollment(String enrollmentId) {
        return (Enrollment) get(enrollmentId);
    }

    public void saveEnrollment(Enrollment e) {
        save(e);
    }

    /**
     * The subscription is dated but not saved; callers fill it in and call saveSubscription.
     */
    public Subscription newSubscription() {
        Subscription s = (Subscription) create(Subscription.class);
        s.setSubscriptionDate(new Date());
        return s;
    }

    public Subscription getSubscription(String subscriptionId) {
        return (Subscription) get(subscriptionId);
    }

    public void saveSubscription(Subscription s) {
        save(s);
    }

    public void deleteSubscription(Subscription s) {
        getTemplate().delete(s);
    }

    public void grantUserRole(String userId, String role, URI scopeId) {
        // The scope URI's text serves as the organization's id. A new role is created on every
        // call, even if the user already holds that role in that scope.
        newRole(role, (BaseMemberObject) get(userId), (Organization) get(scopeId.toString()));
    }

    /**
     * Grants every user-scope pair, e.g. 2 users and 3 scopes make 6 roles.
     */
    public void grantUserRole(Collection<String> userIds, String role, Collection<URI> scopeIds) {
        for (String userId : userIds) {
            for (URI scopeId : scopeIds) {
                grantUserRole(userId, role, scopeId);
            }
        }
    }

    /**
     * Gives the system organization a role of the class, when it has none yet.
     */
    public void grantBootstrapRole(String role) {
        Organization system = (Organization) get(SYSTEM_ORG);
        // The role has no member, so it belongs to the system organization alone.
        if (rolesOfType(system.getRoles(), role).isEmpty()) {
            newRole(role, null, system);
        }
    }

    public void revokeUserRole(String userId, String role) {
        // With no scopes, updateUserRoles deletes every role of this class that the user holds.
        updateUserRoles(userId, role, new URI[0]);
    }

    /**
     * The user ends with one role of the class in each of the scopes, and in no other.
     */
    public void updateUserRoles(String userId, String role, URI[] scopeIds) {
        BaseMemberObject member = (BaseMemberObject) get(userId);
        List<URI> scopes = Arrays.asList(scopeIds);
        List<URI> held = new ArrayList<URI>();
        for (Role r : rolesOfType(member.getRoles(), role)) {
            Organization org = r.getOrganization();
            // Keeps the first role for each wanted scope. A second role in the same scope, one
            // with no organization, or one outside the scopes is deleted. For example, roles in A,
            // A and C with scopes [A, B] keep the first A, delete the other two and create B.
            if (null != org && scopes.contains(org.getUri()) && !held.contains(org.getUri())) {
                held.add(org.getUri());
            } else {
                getTemplate().delete(r);
            }
        }
        for (URI scope : scopes) {
            if (!held.contains(scope)) {
                newRole(role, member, (Organization) get(scope.toString()));
            }
        }
    }

    /**
     * The user ends subscribed to each service of <code>subTypes</code> through the enrollment of
     * the organization of <code>subScopes</code> at the same index, and to no other.
     */
    public void updateUserSubscriptions(String userId, String[] subTypes, String[] subScopes) {
        User user = (User) get(userId);
        List<Enrollment> wanted = new ArrayList<Enrollment>();
        // subTypes and subScopes are read in pairs, so subScopes needs at least as many entries as
        // subTypes.
        for (int i = 0; i < subTypes.length; i++) {
            String serviceId = ((SubscribableService) get(subTypes[i])).getId();
            for (Enrollment e : ((Organization) get(subScopes[i])).getEnrollments()) {
                if (serviceId.equals(e.getService().getId())) {
                    wanted.add(e);
                }
            }
        }
        for (Iterator i = user.getSubscriptions().iterator(); i.hasNext();) {
            Subscription s = (Subscription) i.next();
            // Each kept subscription removes one matching enrollment from wanted, so what remains
            // has no subscription yet.
            if (!wanted.remove(s.getEnrollment())) {
                getTemplate().delete(s);
            }
        }
        Iterator roles = user.getRoles().iterator();
        for (Enrollment e : wanted) {
            Subscription s = newSubscription();
            s.setUser(user);
            s.setEnrollment(e);
            // New subscriptions take the user's roles in iteration order, one each, not matched by
            // organization or service. Once the roles run out, later subscriptions get none.
            if (roles.hasNext()) {
                s.setRole((Role) roles.next());
            }
            save(s);
        }
    }

    /**
     * Credentials are not cached, so there is nothing to flush.
     */
    public void flushAuthenticationCache(String serviceId) {
    }

    private void newRole(String role, BaseMemberObject member, Organization org) {
        // The role's class comes from the role name, and its id is Role.INST followed by a fresh
        // UUID.
        Role r = (Role) create(roleType(role).toString(), Role.INST + UUIDGenerator.generate());
        r.setName(role);
        if (null != member) {
            r.setMember(member);
        }
        r.setOrganization(org);
        save(r);
    }

    private static List<Role> rolesOfType(Collection<Role> roles, String role) {
        URI type = roleType(role);
        List<Role> found = new ArrayList<Role>();
        // A null role collection counts as empty, and only roles whose declared type equals the
        // class match.
        for (Role r : null == roles ? Collections.<Role>emptyList() : roles) {
            if (type.equals(r.getDeclaredType())) {
                found.add(r);
            }
        }
        return found;
    }

    private static URI roleType(String role) {
        return URIs.toAbsoluteURI(BaseSubscriberObject.ONT_NAMESPACE, role);
    }
}
