/*
 * Drives the authorization, user and organization admins taken from one ClientAdapterAccess. The
 * tests enroll an organization in a service, subscribe a user with that organization's role and
 * then remove both, replace a user's roles per organization scope, and grant the bootstrap role.
 * The subscription is built call by call and saved, then read back after new sessions through the
 * user, the service and the organization. The first two tests create their own organizations and
 * users, while the bootstrap test uses the System organization shipped with the catalog.
 */
package com.galvofen.wsf.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galvofen.framework.model.NotFoundException;
import com.galvofen.wsf.client.enrollment.AuthorizationAdmin;
import com.galvofen.wsf.client.enrollment.Enrollment;
import com.galvofen.wsf.client.enrollment.Subscription;
import com.galvofen.wsf.client.resource.Channel;
import com.galvofen.wsf.client.resource.SubscribableService;
import com.galvofen.wsf.client.subscriber.OrgAdmin;
import com.galvofen.wsf.client.subscriber.Organization;
import com.galvofen.wsf.client.subscriber.Role;
import com.galvofen.wsf.client.subscriber.RoleType;
import com.galvofen.wsf.client.subscriber.User;
import com.galvofen.wsf.client.subscriber.UserAdmin;
import com.galvofen.wsf.modelstore.adapter.GovernanceConflictUtil;
import com.ibm.ws.fabric.client.ClientAdapterAccess;

import java.net.URI;
import java.util.Collections;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Enrollment of an organization in a service, and subscription of its users, as the SDK's
 * subscription service does it through ClientAdapterAccess; the roles users hold.
 */
public class AuthorizationTest {

    /**
     * Id of a service in the test catalog. It must have at least one channel, and the first one
     * must be the web channel.
     */
    private static final String SVC = ClientApis.NS + "svc";

    private static ClientApis apis;
    private static AuthorizationAdmin authz;
    private static UserAdmin users;
    private static OrgAdmin orgs;

    @BeforeClass
    public static void start() throws Exception {
        apis = new ClientApis();
        ClientAdapterAccess access = apis.admin("adapterAccess");
        authz = access.getAuthorizationAdmin();
        users = access.getUserAdmin();
        orgs = access.getOrgAdmin();
    }

    @AfterClass
    public static void stop() {
        apis.close();
    }

    @Test
    public void enrollSubscribeAndUnsubscribe() {
        Organization org = orgs.newOrganization();
        orgs.saveOrganization(org);
        User user = users.newUser("frank");
        users.saveUser(user);
        // This organization-scoped role is the only role the user holds, so iterator().next()
        // below picks it for the subscription.
        authz.grantUserRole(user.getId(), "Developer", org.getUri());
        Enrollment enrollment = authz.enrollOrganization(org.getId(), SVC);
        ClientApis.newSessions();

        // subscribe, call by call as SubscriptionManagerServiceImpl.subscribe
        Enrollment e = authz.getEnrollment(enrollment.getId());
        User u = users.getUser(user.getId());
        Subscription sub = authz.newSubscription();
        sub.setUser(u);
        sub.setEnrollment(e);
        sub.setChannel((Channel) e.getService().getChannels().iterator().next());
        sub.setRole((Role) u.getRoles().iterator().next());
        authz.saveSubscription(sub);
        // The save must leave no exception recorded in GovernanceConflictUtil.
        assertEquals(null, GovernanceConflictUtil.getException());
        ClientApis.newSessions();

        u = users.getUser(user.getId());
        SubscribableService svc = (SubscribableService) e.getService();
        // The subscription must be visible from every side: the user's subscriptions, subscribed
        // services and enrollments, the service's subscribed users, and the organization's
        // enrolled services.
        assertEquals(Collections.singletonList(sub), u.getSubscriptions());
        assertEquals(SVC, u.getSubscribedServices().iterator().next().getId());
        assertEquals(Collections.singletonList(enrollment), u.getEnrollments());
        assertEquals(Collections.singletonList(u), svc.getSubscribedUsers());
        assertEquals(SVC, orgs.getOrganization(org.getId()).getEnrolledServices().iterator().next().getId());
        Subscription read = authz.getSubscription(sub.getId());
        assertTrue(read.isActive());
        assertNotNull(read.getSubscriptionDate());
        assertEquals(ClientApis.NS + "web", read.getChannel().getId());

        // unsubscribe
        authz.deleteSubscription(authz.getSubscription(sub.getId()));
        ClientApis.newSessions();
        assertTrue(users.getUser(user.getId()).getSubscriptions().isEmpty());
        // Reading a deleted subscription throws NotFoundException; the empty catch is the expected
        // path.
        try {
            authz.getSubscription(sub.getId());
            fail("deleted");
        } catch (NotFoundException expected) {
        }
        authz.disenrollOrganization(org.getId());
        ClientApis.newSessions();
        assertTrue(orgs.getOrganization(org.getId()).getEnrollments().isEmpty());
    }

    @Test
    public void userRolesFollowTheirScopes() {
        Organization a = orgs.newOrganization();
        orgs.saveOrganization(a);
        Organization b = orgs.newOrganization();
        orgs.saveOrganization(b);
        User user = users.newUser("grace");
        users.saveUser(user);
        // One role type granted in two organizations gives two roles.
        authz.updateUserRoles(user.getId(), RoleType.ADMIN.getId(), new URI[] {a.getUri(), b.getUri()});
        ClientApis.newSessions();
        assertEquals(2, users.getUser(user.getId()).getRoles().size());

        // Updated with only b as scope, the user is left with a single role, scoped to b and an
        // admin role, so the role in a is gone.
        authz.updateUserRoles(user.getId(), "Administrator", new URI[] {b.getUri()});
        ClientApis.newSessions();
        Role left = users.getUser(user.getId()).getRoles().iterator().next();
        assertEquals(1, users.getUser(user.getId()).getRoles().size());
        assertEquals(b, left.getOrganization());
        assertTrue(left.isAdmin());

        // Revoking by role name removes the last role.
        authz.revokeUserRole(user.getId(), "Administrator");
        ClientApis.newSessions();
        assertTrue(users.getUser(user.getId()).getRoles().isEmpty());
    }

    /** The System organization the catalog ships holds one bootstrap role of the class. */
    @Test
    public void bootstrapRoleIsGrantedOnce() {
        String system = "http://fabric/governance/fabric-orgs-inst#System";
        // The role is granted twice, each time followed by a new session, yet the organization
        // must still hold exactly one such role, and it must be an admin role.
        authz.grantBootstrapRole("Administrator");
        ClientApis.newSessions();
        authz.grantBootstrapRole("Administrator");
        ClientApis.newSessions();
        Role role = orgs.getOrganization(system).getRoles().iterator().next();
        assertEquals(1, orgs.getOrganization(system).getRoles().size());
        assertTrue(role.isAdmin());
    }
}
