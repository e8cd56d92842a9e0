/*
 * Runs the governance admin against an in-memory host that ClientApis builds once for the class.
 * Each test creates objects through the admin's factory methods and saves them. It then calls
 * ClientApis.newSessions so that the reads that follow load from the store, not from this thread's
 * session. The host and the admin sit in static fields that every test shares, and JUnit runs the
 * tests in no fixed order. So each singleton list and each count here relies on the other tests
 * creating nothing that would also match. The two registry tests add an entry to the process-wide
 * MemberRegistry and remove it again in a finally block.
 */
package com.galvofen.wsf.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galvofen.fabric.catalogstore.ICatalogStore;
import com.galvofen.fabric.catalogstore.Namespaces;
import com.galvofen.wsf.client.core.EnumeratedValue;
import com.galvofen.wsf.client.governance.Environment;
import com.galvofen.wsf.client.governance.FabricProject;
import com.galvofen.wsf.client.governance.GovernanceAdmin;
import com.galvofen.wsf.client.governance.LdapSourceRegistration;
import com.galvofen.wsf.client.governance.Namespace;
import com.galvofen.wsf.client.governance.Team;
import com.galvofen.wsf.client.governance.UserAccount;
import com.galvofen.wsf.model.governance.GovernanceOntology;

import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import apphost.MemberRegistry;

/**
 * Governance objects through GovernanceAdmin: projects, teams, user accounts (also from the
 * host's member registry), namespaces, environments, source registrations.
 */
public class GovernanceAdminTest {

    /**
     * Prefix for governance property names, so the project's properties are set by their full
     * ontology URIs.
     */
    private static final String GOV = GovernanceOntology.ONTOLOGY_NS_URI.toString();
    /**
     * Team that a registry-created account is expected to join; no test here creates it, so it
     * must already be in the loaded catalog.
     */
    private static final URI SYSTEM_TEAM = URI.create("http://www.ibm.com/websphere/fabric/teams-inst#System");

    /**
     * Set in start and closed in stop; every test in the class shares the same database and host
     * context.
     */
    private static ClientApis apis;
    private static GovernanceAdmin gov;

    @BeforeClass
    public static void start() throws Exception {
        apis = new ClientApis();
        // Fetches the context bean named "client.governanceAdmin".
        gov = apis.admin("governanceAdmin");
    }

    @AfterClass
    public static void stop() {
        apis.close();
    }

    @Test
    public void projectsTeamsAndAccounts() {
        // The team is saved before the project and the account that refer to it.
        Team team = gov.newTeam();
        team.setName("Developers");
        gov.save(team);
        FabricProject project = gov.newFabricProject();
        project.setName("Quotes");
        project.setProperty(GOV + "projectType", "Service");
        project.setProperty(GOV + "team", team);
        gov.save(project);
        UserAccount kim = gov.newUserAccount("Kim");
        kim.setLastName("Smith");
        kim.setEmailAddress("kim@example.org");
        kim.addOnTeam(team);
        gov.save(kim);
        // Drops the cached objects so that each assertion below reads what actually reached the
        // store.
        ClientApis.newSessions();

        assertEquals("Quotes", gov.getFabricProject(project.getId()).getName());
        assertEquals(Collections.singletonList(project), gov.getAllFabricProjects());
        assertEquals(Collections.singletonList(project), gov.getFabricProjectsByType("Service"));
        assertEquals(Collections.singletonList(project), gov.getProjectsForTeams("Developers").get("Developers"));
        // The account was made as "Kim", is found with "KIM", and reports "kim" as its user id, so
        // the assertions expect lower-cased ids and a lookup that ignores case.
        assertEquals(kim, gov.findUserAccountFromUsername("KIM"));
        assertEquals("kim", gov.getUserAccount(kim.getId()).getUserId());
        // The fragments "Smi", "kim@", "k" and "Dev" expect these finders to match on part of the
        // stored value, not on the whole of it.
        assertEquals(Collections.singletonList(kim), gov.getUserAccountsByLastName("Smi"));
        assertEquals(Collections.singletonList(kim), gov.getUserAccountsByEmail("kim@"));
        assertEquals(Collections.singletonList(kim), gov.getUserAccountsByUserId("k"));
        assertEquals(Collections.singletonList(kim), gov.findTeamMembers(team));
        assertEquals(Collections.singletonList(kim), gov.findTeamMembers("Developers"));
        assertEquals(Collections.singletonList(team), gov.getTeamByName("Dev"));
        // With the flag set, the same fragment that found the team finds nothing.
        assertTrue(gov.getTeamByName("Dev", true).isEmpty());
        // Two teams although this test saves one, so the count includes a team that was not
        // created here.
        assertEquals(2, gov.getAllTeams().size());

        // Deletes a freshly loaded copy, not the object created before the sessions were dropped.
        gov.delete(gov.getUserAccount(kim.getId()));
        ClientApis.newSessions();
        // A missing account yields null from this finder rather than an exception.
        assertNull(gov.findUserAccountFromUsername("kim"));
    }

    @Test
    public void namespacesEnvironmentsAndSources() {
        URI ns = URI.create("http://example.org/quotes#");
        Namespace namespace = gov.newNamespace(ns);
        gov.save(namespace);
        Environment env = gov.newEnvironment();
        env.setName("Test");
        gov.save(env);
        LdapSourceRegistration ldap = gov.newLdapSourceRegistration();
        gov.save(ldap);
        ClientApis.newSessions();

        // getNamespace takes the subject URI that Namespaces derives from the namespace URI, not
        // the namespace URI itself.
        assertEquals(namespace, gov.getNamespace(Namespaces.getSubjectURIForNamespace(ns).toString()));
        assertEquals(Collections.singletonList(namespace), gov.getAllNamespaces());
        assertEquals(Collections.singletonList(env), gov.getAllEnvironments());
        assertEquals(Collections.singletonList(ldap), gov.getAllExternalSourceRegistrations());
        Set<String> types = new HashSet<String>();
        // Each entry is cast to EnumeratedValue so that its value string can be collected;
        // comparing sets ignores order.
        for (Object v : gov.getLegalNamespaceTypes()) {
            types.add(((EnumeratedValue) v).getValue());
        }
        assertEquals(new HashSet<String>(java.util.Arrays.asList("Schema", "Instance", "Enrollment", "Sponsored")), types);
        assertEquals("Schema", gov.getEnumeratedValue(GovernanceOntology.Classes.NAMESPACE_TYPE_ENUMERATION_URI, "Schema").getValue());
        // The governance catalog's id is expected to equal the catalog instance URI.
        assertEquals(ICatalogStore.CATALOG_INSTANCE_URI.toString(), gov.getGovernanceCatalog().getId());
    }

    @Test
    public void userAccountFromTheMemberRegistry() {
        Map<String, String> lee = new HashMap<String, String>();
        lee.put("uid", "lee");
        lee.put("givenName", "Lee");
        lee.put("sn", "Ng");
        // The entry is keyed by a distinguished name, but the account is created from the bare uid
        // value.
        MemberRegistry.getInstance().addMember("uid=lee,o=example", lee);
        try {
            // Nothing is saved explicitly here, yet the account is found after the sessions are
            // dropped, so this call also stores it.
            UserAccount account = gov.createUserAccountFromVmm("lee");
            ClientApis.newSessions();
            assertEquals(account, gov.findUserAccountFromUsername("lee"));
            assertEquals(Collections.singletonList(account), gov.getUserAccountsByLastName("Ng"));
            // No mail attribute was given, so the assertion expects an address built from the uid.
            assertEquals(Collections.singletonList(account), gov.getUserAccountsByEmail("lee@mail.example"));
            // Accounts created from the registry are expected to be members of the System team.
            assertTrue(gov.findTeamMembers(gov.getTeam(SYSTEM_TEAM.toString())).contains(account));
            // A search on "lee" finds no surname match, so the last name comes from "sn" and not
            // from the uid or the given name.
            assertFalse(gov.getUserAccountsByLastName("lee").contains(account));
        } finally {
            // The registry is a single shared instance, so the entry is removed even when an
            // assertion fails.
            MemberRegistry.getInstance().removeMember("uid=lee,o=example");
        }
    }

    /** A user id that is an email address is the default email, on create and on update. */
    @Test
    public void registryUserNamedByEmail() {
        // The only attribute is a uid that is already an email address.
        Map<String, String> mo = new HashMap<String, String>();
        mo.put("uid", "mo@example.org");
        MemberRegistry.getInstance().addMember("uid=mo,o=example", mo);
        try {
            UserAccount account = gov.createUserAccountFromVmm("mo@example.org");
            // Updating from the registry a second time must leave the email as it is.
            gov.updateUserAccountFromVmm(gov.getUserAccount(account.getId()));
            ClientApis.newSessions();
            assertEquals(Collections.singletonList(account), gov.getUserAccountsByEmail("mo@example.org"));
            // No second domain is appended to an id that already contains one.
            assertTrue(gov.getUserAccountsByEmail("mo@example.org@").isEmpty());
        } finally {
            MemberRegistry.getInstance().removeMember("uid=mo,o=example");
        }
    }
}
