/*
 * Runs the user, group, organization, role and attribute admins against one in-memory host that
 * the whole class shares. Each test saves through an admin and drops the thread's sessions with
 * ClientApis.newSessions. It then reloads the objects to check what reached the store, and often
 * deletes one and checks again. The tests use different usernames because they share the database,
 * and the group test's empty-list check relies on no other test here creating a group. Roles join
 * users to organizations, and the user and organization views of that link are checked from both
 * sides.
 */
package com.galvofen.wsf.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galvofen.framework.model.NotFoundException;
import com.galvofen.wsf.client.subscriber.AttributeAdmin;
import com.galvofen.wsf.client.subscriber.Group;
import com.galvofen.wsf.client.subscriber.GroupAdmin;
import com.galvofen.wsf.client.subscriber.OrgAdmin;
import com.galvofen.wsf.client.subscriber.Organization;
import com.galvofen.wsf.client.subscriber.Role;
import com.galvofen.wsf.client.subscriber.RoleAdmin;
import com.galvofen.wsf.client.subscriber.RoleType;
import com.galvofen.wsf.client.subscriber.SubscriberAttribute;
import com.galvofen.wsf.client.subscriber.User;
import com.galvofen.wsf.client.subscriber.UserAdmin;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Subscribers through their admins: users, groups, organizations, roles and attributes.
 */
public class SubscriberAdminTest {

    private static ClientApis apis;
    private static UserAdmin users;
    private static OrgAdmin orgs;
    private static RoleAdmin roles;

    @BeforeClass
    public static void start() throws Exception {
        apis = new ClientApis();
        users = apis.admin("userAdmin");
        orgs = apis.admin("orgAdmin");
        roles = apis.admin("roleAdmin");
    }

    @AfterClass
    public static void stop() {
        apis.close();
    }

    @Test
    public void users() {
        // The argument is the username; getName and getUserId are both expected to return it.
        User u = users.newUser("alice");
        u.setFirstName("Alice");
        u.setEmailAddress("alice@example.org");
        users.saveUser(u);
        ClientApis.newSessions();

        assertEquals(u, users.findUserFromUsername("alice"));
        // Only the exact username counts as taken; a name that shares its first letters does not.
        assertTrue(users.isUsernameTaken("alice"));
        assertFalse(users.isUsernameTaken("alison"));
        assertEquals(u, users.findUserFromEmail("alice@example.org"));
        User read = users.getUser(u.getId());
        assertEquals("alice", read.getName());
        assertEquals("alice", read.getUserId());
        read.setLastName("Liddell");
        users.saveUser(read);
        ClientApis.newSessions();
        // Once both are set, the display name is expected to be the first name and the last name
        // joined by a space.
        assertEquals("Alice Liddell", users.getUser(u.getId()).getDisplayName());

        users.deleteUser(users.getUser(u.getId()));
        ClientApis.newSessions();
        // After the delete the finder returns null instead of throwing.
        assertNull(users.findUserFromUsername("alice"));
    }

    @Test
    public void groups() {
        GroupAdmin groups = apis.admin("groupAdmin");
        Group g = groups.newGroup();
        g.setName("Traders");
        groups.saveGroup(g);
        ClientApis.newSessions();

        assertEquals("Traders", groups.getGroup(g.getId()).getName());
        assertEquals(Collections.singletonList(g), groups.getAllGroups());
        groups.deleteGroup(groups.getGroup(g.getId()));
        ClientApis.newSessions();
        // The list must be empty, so no other test in this class may create a group.
        assertTrue(groups.getAllGroups().isEmpty());
    }

    @Test
    public void organizations() {
        Organization parent = orgs.newOrganization();
        parent.setName("Bank");
        Organization child = orgs.newOrganization();
        child.setName("Branch");
        Organization grandChild = orgs.newOrganization();
        grandChild.setName("Desk");
        // Each child is added to its parent and also given that parent; the three are saved parent
        // first.
        parent.addChild(child);
        child.setParentOrganization(parent);
        child.addChild(grandChild);
        grandChild.setParentOrganization(child);
        orgs.saveOrganization(parent);
        orgs.saveOrganization(child);
        orgs.saveOrganization(grandChild);
        ClientApis.newSessions();

        Organization read = orgs.getOrganization(parent.getId());
        assertEquals(Arrays.asList(child), read.getChildOrganizations());
        // Only the direct child for the first call; the second walks the whole tree, and the
        // expected order is child then grandchild.
        assertEquals(Arrays.asList(child, grandChild), read.getAllChildOrganizations());
        assertEquals(parent, orgs.getOrganization(child.getId()).getParentOrganization());
        // contains is used instead of equality because other tests also create top-level
        // organizations.
        assertTrue(orgs.getTopLevelOrganizations().contains(read));
        assertFalse(orgs.getTopLevelOrganizations().contains(child));

        // Only the leaf is deleted, and a later lookup throws NotFoundException.
        orgs.deleteOrganization(orgs.getOrganization(grandChild.getId()));
        ClientApis.newSessions();
        try {
            orgs.getOrganization(grandChild.getId());
            fail("deleted");
        } catch (NotFoundException expected) {
        }
    }

    @Test
    public void rolesOfUsersInOrganizations() {
        // Exactly the two role types, compared as sets so that order does not matter.
        Collection types = roles.getRoleTypes();
        assertEquals(new HashSet<RoleType>(Arrays.asList(RoleType.ADMIN, RoleType.DEVELOPER)),
            new HashSet<Object>(types));
        User u = users.newUser("bob");
        users.saveUser(u);
        Organization org = orgs.newOrganization();
        org.setName("Brokers");
        orgs.saveOrganization(org);
        // The admin type is looked up by id while the developer role uses the constant directly;
        // both forms are expected to work.
        Role admin = roles.newRole("Brokers admin", roles.getRoleType(RoleType.ADMIN.getId()));
        admin.setMember(u);
        admin.setOrganization(org);
        roles.saveRole(admin);
        // The developer role has no member, so the organization gets one user but two roles.
        Role dev = roles.newRole("Brokers developer", RoleType.DEVELOPER);
        dev.setOrganization(org);
        roles.saveRole(dev);
        ClientApis.newSessions();

        Role read = roles.getRole(admin.getId());
        assertEquals("Brokers admin", read.getName());
        assertTrue(read.isAdmin());
        assertFalse(roles.getRole(dev.getId()).isAdmin());
        assertEquals(org, read.getOrganization());
        User bob = users.getUser(u.getId());
        assertEquals(Collections.singletonList(read), bob.getRoles());
        // The user's only role is of the admin type, which makes them an organization admin.
        assertTrue(bob.isOrgAdmin());
        assertEquals(Collections.singletonList(org), bob.getOrganizations());
        // Filtering by ADMIN still yields the organization, because the user's role there is an
        // admin role.
        assertEquals(Collections.singletonList(org), bob.getOrganizations(RoleType.ADMIN));
        Organization brokers = orgs.getOrganization(org.getId());
        assertEquals(Collections.singletonList(bob), brokers.getUsers());
        assertEquals(1, brokers.getUserCount());
        assertEquals(2, brokers.getRoles().size());

        roles.deleteRole(read);
        ClientApis.newSessions();
        // Deleting the role also removes it from the user's role list.
        assertTrue(users.getUser(u.getId()).getRoles().isEmpty());
    }

    @Test
    public void subscriberAttributes() {
        AttributeAdmin attributes = apis.admin("attributeAdmin");
        User u = users.newUser("carol");
        users.saveUser(u);
        // Attributes are keyed by the user's id and the preloaded thing's id; creation goes
        // through UserAdmin, while changes and deletes go through AttributeAdmin.
        users.addSubscriberAttribute(u.getId(), ClientApis.NS + "svc", "gold");
        users.addSubscriberAttribute(u.getId(), ClientApis.NS + "app", "silver");
        ClientApis.newSessions();

        User carol = users.getUser(u.getId());
        // With no argument all attributes come back; with a thing id, only those for that thing.
        assertEquals(2, carol.getAttributes().size());
        Collection forSvc = carol.getAttributes(ClientApis.NS + "svc");
        assertEquals(1, forSvc.size());
        SubscriberAttribute attr = (SubscriberAttribute) forSvc.iterator().next();
        assertEquals("gold", attr.getValue());
        // The attribute's subscriber is expected to equal the reloaded user.
        assertEquals(carol, attr.getSubscriber());

        attr.setValue("platinum");
        attributes.saveAttribute(attr);
        ClientApis.newSessions();
        attr = (SubscriberAttribute) users.getUser(u.getId()).getAttributes(ClientApis.NS + "svc").iterator().next();
        assertEquals("platinum", attr.getValue());
        attributes.deleteAttribute(attr);
        ClientApis.newSessions();
        // Only the "app" attribute remains after the delete.
        assertEquals(1, users.getUser(u.getId()).getAttributes().size());
    }
}
