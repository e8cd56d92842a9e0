/*
 * Starts one SdkHost for the whole class with federation on, a members file and a generated OWL
 * file that registers two LDAP sources: an in-memory directory holding one person, and a source on
 * a port nothing listens on. Each test looks users up in up to three ways: SOAP calls to the
 * subscriber manager, the client UserAdmin bean, and the runtime model's named query. Most tests
 * check that these lookups agree on user ids. Each lookup helper drops the thread's client
 * sessions afterwards, so the next lookup reads the store afresh. The class teardown closes the
 * host, stops the directory and removes "mia" from the process-wide member registry.
 */
package com.galvofen.wsf.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import apphost.Launcher;
import apphost.MemberRegistry;

import com.galvofen.fabric.service.CatalogAccess;
import com.galvofen.fabric.service.CatalogHistoryImpl;
import com.galvofen.fabric.service.ReplicationContext;
import com.galvofen.fabric.triples.Arc;
import com.galvofen.framework.model.ModelException;
import com.galvofen.framework.model.ModelQuery;
import com.galvofen.framework.triples.TripleStore;
import com.galvofen.wsf.client.subscriber.Role;
import com.galvofen.wsf.client.subscriber.RoleAdmin;
import com.galvofen.wsf.client.subscriber.RoleType;
import com.galvofen.wsf.client.subscriber.User;
import com.galvofen.wsf.client.subscriber.UserAdmin;
import com.galvofen.wsf.modelstore.DocumentAccess;
import com.galvofen.wsf.modelstore.ModelAccess;
import com.galvofen.wsf.schema.sdk.WUser;
import com.galvofen.wsf.schema.sdk.subscriber.FindUserFromEmailRequestDocument;
import com.galvofen.wsf.schema.sdk.subscriber.FindUserFromEmailResponseDocument;
import com.galvofen.wsf.schema.sdk.subscriber.FindUserFromUserNameRequestDocument;
import com.galvofen.wsf.schema.sdk.subscriber.FindUserFromUserNameResponseDocument;
import com.galvofen.wsf.support.types.TypedLexicalValue;
import com.galvofen.wsf.support.uri.CUri;
import com.ibm.ws.fabric.catalog.spring.CatalogServicesSubsystem;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.net.URI;
import java.util.Collections;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Federation as the launcher starts it: the users of the member registry (filled from a members
 * file) and of the LDAP directories registered in the catalog content, looked up through the SDK
 * subscriber manager, the client API and the runtime catalog's named query; a second registered
 * directory answers on no port.
 */
public class FederationTest {

    /**
     * Namespace of the subscriber properties, used to build the lastName predicate that the poll
     * test expects among the refreshes.
     */
    private static final String SUB = "http://www.webifysolutions.com/2005/10/catalog/subscriber#";

    /**
     * Shared by all tests; it is the directory the "corp" registration points at.
     */
    private static InMemoryDirectoryServer directory;
    private static SdkHost sdk;

    @BeforeClass
    public static void start() throws Exception {
        // A null schema turns off schema checking, so the entries below are accepted as written.
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
        config.setSchema(null);
        directory = new InMemoryDirectoryServer(config);
        // Entries go in parent first, because the directory rejects an entry whose parent does not
        // exist yet.
        directory.add("dn: dc=example,dc=com", "objectClass: domain", "dc: example");
        directory.add("dn: ou=people,dc=example,dc=com", "objectClass: organizationalUnit",
            "ou: people");
        // The only directory user; the tests rely on its uid, givenName, sn and mail values.
        directory.add("dn: uid=jdoe,ou=people,dc=example,dc=com", "objectClass: inetOrgPerson",
            "objectClass: person", "uid: jdoe", "givenName: John", "sn: Doe",
            "mail: jdoe@example.org");
        // The port the server got is read afterwards through getListenPort when the "corp"
        // registration is written.
        directory.startListening();
        // Binding port 0 and closing the socket at once yields a local port that nothing listens
        // on, which the "down" registration then uses.
        ServerSocket unused = new ServerSocket(0);
        int down = unused.getLocalPort();
        unused.close();
        // The xml:base makes '#corp' and '#down' resolve to ids under that base; the file is
        // rewritten under target on every run.
        File owl = new File("target/federation-test.owl");
        FileOutputStream out = new FileOutputStream(owl);
        try {
            out.write(("<rdf:RDF xmlns:rdf='http://www.w3.org/1999/02/22-rdf-syntax-ns#'"
                + " xmlns:owl='http://www.w3.org/2002/07/owl#'"
                + " xmlns:gov='http://www.webifysolutions.com/2005/10/catalog/governance#'"
                + " xml:base='http://example.org/federation-test-inst'>"
                + "<owl:Ontology rdf:about=''/>"
                + registration("corp", directory.getListenPort())
                + registration("down", down) + "</rdf:RDF>").getBytes("UTF-8"));
        } finally {
            out.close();
        }
        // The OWL file goes in as content, loaded as the launcher loads files named on its command
        // line, with federation enabled.
        sdk = new SdkHost(settings("true"), Collections.singletonList(owl.getPath()));
    }

    /**
     * Builds one LDAPSourceRegistration individual named by the given name, with a localhost URL
     * on the given port; every registration searches the same people branch as the in-memory
     * directory.
     */
    private static String registration(String name, int port) {
        return "<gov:LDAPSourceRegistration rdf:about='#" + name + "'>"
            + "<gov:externalSourceName>" + name + "</gov:externalSourceName>"
            + "<gov:providerUrl>ldap://localhost:" + port + "</gov:providerUrl>"
            + "<gov:searchBase>ou=people,dc=example,dc=com</gov:searchBase>"
            + "</gov:LDAPSourceRegistration>";
    }

    /**
     * Only the federation flag differs between hosts; both point the member registry at the
     * members.properties resource next to this class.
     */
    private static Properties settings(String federation) throws Exception {
        Properties settings = new Properties();
        settings.setProperty("apphost.federation.enabled", federation);
        settings.setProperty("apphost.members",
            new File(FederationTest.class.getResource("members.properties").toURI()).getPath());
        return settings;
    }

    @AfterClass
    public static void stop() {
        sdk.close();
        directory.shutDown(true);
        // SdkHost fills the singleton registry from the members file, so "mia" stays registered in
        // the JVM unless removed here.
        MemberRegistry.getInstance().removeMember("mia");
    }

    /**
     * Returns the user element of the answer, which stays null when no user matches, as the
     * federation-off checks expect.
     */
    private static WUser byName(SdkHost host, String name) throws Exception {
        FindUserFromUserNameRequestDocument req = FindUserFromUserNameRequestDocument.Factory.newInstance();
        req.addNewFindUserFromUserNameRequest().setUserName(name);
        FindUserFromUserNameResponseDocument res = (FindUserFromUserNameResponseDocument)
            host.call(Launcher.SUBSCRIBER_MANAGER_PATH, req);
        SdkHost.newSessions();
        return res.getFindUserFromUserNameResponse().getUser();
    }

    private static WUser byEmail(SdkHost host, String email) throws Exception {
        FindUserFromEmailRequestDocument req = FindUserFromEmailRequestDocument.Factory.newInstance();
        req.addNewFindUserFromEmailRequest().setEmailAddress(email);
        FindUserFromEmailResponseDocument res = (FindUserFromEmailResponseDocument)
            host.call(Launcher.SUBSCRIBER_MANAGER_PATH, req);
        SdkHost.newSessions();
        return res.getFindUserFromEmailResponse().getUser();
    }

    /**
     * The client API path, read straight from the host's context rather than over SOAP.
     */
    private static UserAdmin users(SdkHost host) {
        return (UserAdmin) host.host().getBean("client.userAdmin");
    }

    @Test
    public void theMembersOfTheRegistryAreFoundByNameAndEmailWithFederationOn() throws Exception {
        // "mia" comes from the member registry, not from the directory or the catalog.
        assertEquals("Moreau", byName(sdk, "mia").getLastName());
        assertEquals("mia", byEmail(sdk, "mia@example.org").getUserName());
        User mia = users(sdk).findUserFromUsername("mia");
        // A federated user refuses changes: setLastName must throw ModelException.
        assertTrue(mia.isReadOnly());
        try {
            mia.setLastName("Other");
            fail("a user of a federated source is read-only");
        } catch (ModelException expected) {
        }
        assertEquals(mia.getId(), users(sdk).findUserFromEmail("mia@example.org").getId());
        SdkHost.newSessions();

        // The second host still reads the same members file, so "mia" is in the registry; with
        // federation off, none of the three lookups finds her.
        SdkHost off = new SdkHost(settings("false"), Collections.<String>emptyList());
        try {
            assertNull(byName(off, "mia"));
            assertNull(byEmail(off, "mia@example.org"));
            assertNull(users(off).findUserFromUsername("mia"));
        } finally {
            off.close();
        }
    }

    @Test
    public void theUsersOfARegisteredDirectoryAreFoundTheSameWay() throws Exception {
        // "jdoe" exists only in the in-memory directory.
        assertEquals("John", byName(sdk, "jdoe").getFirstName());
        WUser jdoe = byEmail(sdk, "jdoe@example.org");
        assertEquals("jdoe", jdoe.getUserName());
        assertEquals(jdoe.getId(), users(sdk).findUserFromUsername("jdoe").getId());
        SdkHost.newSessions();
        // The named query runs on the runtime model and must return exactly jdoe's id, the same
        // one the SOAP and client lookups gave.
        ModelAccess runtime = ((DocumentAccess) sdk.host().getBean("documentAccess")).asModelAccess();
        ModelQuery byUserId = runtime.namedQuery("gov.core.user.byUserId");
        byUserId.literalParam("jdoe");
        assertEquals(Collections.singletonList(URI.create(jdoe.getId())),
            runtime.find(URI.class, byUserId));
    }

    @Test
    public void aRoleOfAFederatedUserCarriesTheUsersArcsAsRefreshesOfAPoll() {
        // Saves a role whose member is the directory user, so the catalog now refers to that user.
        User jdoe = users(sdk).findUserFromUsername("jdoe");
        RoleAdmin roles = (RoleAdmin) sdk.host().getBean("client.roleAdmin");
        Role desk = roles.newRole("Desk", RoleType.DEVELOPER);
        desk.setMember(jdoe);
        roles.saveRole(desk);
        SdkHost.newSessions();

        CatalogAccess access = (CatalogAccess) ((CatalogServicesSubsystem) sdk.host().getBean(
            "catalogServices")).getFacility("catalogAccess");
        // Asking for changes since one version below the current one limits the poll to the newest
        // version, which the role save produced.
        ReplicationContext context = new ReplicationContext();
        context.setClientVersion(((TripleStore) sdk.host().getBean("tripleStore"))
            .getCurrentVersion() - 1);
        CatalogHistoryImpl history = (CatalogHistoryImpl) access.pollChanges(context);
        // The refresh set is the failure message; the arc must carry jdoe's lastName "Doe" from
        // the directory as a string literal.
        assertTrue(history.getRefreshes().toString(), history.getRefreshes().contains(
            Arc.create(CUri.create(jdoe.getId()), CUri.create(SUB + "lastName"),
                TypedLexicalValue.forString("Doe"))));
    }

    @Test
    public void aDirectoryThatNothingAnswersOnLeavesTheCatalogsOwnUsers() throws Exception {
        // The "down" directory does not answer, yet users found in neither directory are still
        // served by SOAP and by the client API.
        assertEquals("alice", byName(sdk, "alice").getUserName());
        assertEquals("bob", users(sdk).findUserFromUsername("bob").getUserId());
    }
}
