/*
 * Builds one governed catalog for the whole class in a governance session: a catalog id, three
 * namespaces, a team with one user account, two projects and an LDAP source registration. It
 * commits them with autopublish, then starts an in-memory directory and adds a registry member for
 * the federated sources to find. The tests read that content only through the catalogStore bean of
 * the shared stores: the catalog id, the projects and namespaces a user may read or write, the
 * subject namespace derived from a type, and the users found once federation is on. closeStores
 * removes the member, stops the directory and closes the stores after all tests.
 */
package com.galvofen.fabric.catalogstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galvofen.fabric.catalog.federation.FederatedObject;
import com.galvofen.fabric.catalog.federation.FederatedQuery;
import com.galvofen.fabric.catalog.federation.FederatedResult;
import com.galvofen.fabric.catalog.federation.FederatedSource;
import com.galvofen.fabric.catalog.federation.LocalId;
import com.galvofen.fabric.catalog.federation.stock.SeriesUtils;
import com.galvofen.fabric.catalogstore.GovernanceAccess.NamespaceOperation;
import com.galvofen.fabric.catalogstore.GovernanceAccess.NamespaceType;
import com.galvofen.fabric.catalogstore.impl.CatalogStoreImpl;
import com.galvofen.fabric.catalogstore.impl.LDAPFederationSettings;
import com.galvofen.wsf.model.IThing;
import com.galvofen.wsf.model.governance.IFabricProject;
import com.galvofen.wsf.model.governance.INamespace;
import com.galvofen.wsf.modelstore.CreateThingOperation;
import com.galvofen.wsf.modelstore.GovernedCommitInfo;
import com.galvofen.wsf.modelstore.InstanceAccess;
import com.galvofen.wsf.modelstore.SessionMode;
import com.galvofen.wsf.modelstore.impl.ModelAccessImpl;
import com.galvofen.wsf.support.types.TypedLexicalValue;
import com.ibm.tyto.governance.GovernedStores;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import apphost.MemberRegistry;

/**
 * The catalog store as the host wires it, over a runtime catalog whose content is published
 * through governance: the catalog's id, what a user may do in which project and namespace, and
 * the users of federated sources.
 */
public class CatalogStoreTest {

    /**
     * Governance ontology namespace; thing() and the setup append type and property names to it.
     */
    private static final String GOV = "http://www.webifysolutions.com/2005/10/catalog/governance#";
    private static final URI SCHEMA_NS = URI.create("http://example.org/svc#");
    private static final URI INSTANCE_NS = URI.create("http://example.org/svc-inst#");
    private static final URI EXTERNAL_NS = URI.create("http://example.org/ext#");
    /**
     * p1 owns the schema and instance namespaces and imports the external one; p2 owns the
     * external one; only p1 is tied to the account's team.
     */
    private static final URI PROJECT = URI.create("fc://fabric/governance/fabricproject-inst#p1");
    private static final URI OTHER_PROJECT = URI.create("fc://fabric/governance/fabricproject-inst#p2");

    /**
     * Static because the catalog is built once in publishTheCatalog and shared by every test.
     */
    private static GovernedStores stores;
    private static InMemoryDirectoryServer directory;
    private static InstanceAccess session;

    @BeforeClass
    public static void publishTheCatalog() throws Exception {
        stores = new GovernedStores();
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
        // A null schema turns off schema checking in the directory, so the entries below are
        // accepted as written.
        config.setSchema(null);
        directory = new InMemoryDirectoryServer(config);
        // Parents are added before their children: the base entry, the people unit, then one
        // person under it.
        directory.add("dn: dc=example,dc=com", "objectClass: domain", "dc: example");
        directory.add("dn: ou=people,dc=example,dc=com", "objectClass: organizationalUnit",
            "ou: people");
        directory.add("dn: uid=jdoe,ou=people,dc=example,dc=com", "objectClass: inetOrgPerson",
            "objectClass: person", "uid: jdoe", "cn: John Doe", "givenName: John", "sn: Doe",
            "mail: jdoe@example.org");
        // The listening port is chosen here and later written into the source registration's
        // provider URL.
        directory.startListening();

        // Saves made in this session are committed together by the governedCommit call at the end
        // of setup.
        session = stores.governanceModel().createSession(-1L, SessionMode.SAVE_ENABLES_COMMIT,
            null);
        // The catalog instance is loaded, not created, and gets the id the first test expects.
        IThing catalog = session.createLoadOperation(ICatalogStore.CATALOG_INSTANCE_URI).load();
        catalog.setProperty(URI.create(GOV + "catalogUniqueId"), "cat-42");
        session.save(catalog);
        URI schema = namespace(SCHEMA_NS, "Schema");
        // The prefix "svc" is what the subject-namespace test expects in the URI derived for a
        // schema type.
        session.createLoadOperation(schema).load().setProperty(URI.create(GOV + "prefix"), "svc");
        URI instances = namespace(INSTANCE_NS, "Instance");
        URI external = namespace(EXTERNAL_NS, "External");
        URI team = thing(URI.create("fc://fabric/governance/team-inst#t1"), "Team", null, null)
            .getURI();
        // The account with userId "ann" is put on team t1, which links ann to p1.
        thing(URI.create("fc://fabric/governance/useraccount-inst#ann"), "UserAccount",
            "userId", "ann").setProperty(URI.create(GOV + "onTeam"), team);
        IThing project = thing(PROJECT, "FabricProject", "team", team);
        // Owned namespaces are listed schema first, then instances; the read test expects the
        // imported one after both, at index 2.
        project.setProperty(URI.create(GOV + "ownedNamespace"), Arrays.asList(schema, instances));
        project.setProperty(URI.create(GOV + "importNamespace"), external);
        // p2 owns the external namespace that p1 only imports, so ann may read it but not write
        // it.
        thing(OTHER_PROJECT, "FabricProject", "ownedNamespace", external);
        IThing ldap = thing(URI.create("fc://fabric/governance/ldapsourceregistration-inst#l1"),
            "LDAPSourceRegistration", "externalSourceName", "corp");
        // The provider URL points at the port the in-memory directory actually listens on.
        ldap.setProperty(LDAPFederationSettings.PROVIDER_URL_URI,
            "ldap://localhost:" + directory.getListenPort());
        ldap.setProperty(LDAPFederationSettings.SEARCH_BASE_URI, "ou=people,dc=example,dc=com");
        GovernedCommitInfo info = new GovernedCommitInfo();
        info.setLabel("the catalog");
        info.setUser("admin");
        // With autopublish the commit also publishes, and the store reads the published catalog.
        info.setAutopublish(true);
        session.governedCommit(info);

        Map<String, String> vera = new HashMap<String, String>();
        vera.put("uid", "vera");
        vera.put("sn", "Vega");
        // This member, with uid and sn values, is what the second federated lookup finds; it is
        // removed after the class so it does not stay in the shared registry.
        MemberRegistry.getInstance().addMember("uid=vera,o=defaultWIMFileBasedRealm", vera);
    }

    @AfterClass
    public static void closeStores() {
        MemberRegistry.getInstance().removeMember("uid=vera,o=defaultWIMFileBasedRealm");
        // Passing true also closes connections still open to the directory.
        directory.shutDown(true);
        stores.close();
    }

    /**
     * Creates a thing of a governance type, sets at most one property, and saves it in the shared
     * session; nothing is committed until the end of setup.
     */
    private static IThing thing(URI uri, String type, String property, Object value) {
        CreateThingOperation op = session.createCreateOperation(uri);
        op.setOntType(URI.create(GOV + type));
        IThing thing = op.create();
        if (null != property) {
            thing.setProperty(URI.create(GOV + property), value);
        }
        session.save(thing);
        return thing;
    }

    private static URI namespace(URI ns, String type) {
        // Derives the namespace's subject URI; the tests derive it the same way when comparing.
        URI uri = Namespaces.getSubjectURIForNamespace(ns);
        thing(uri, "Namespace", "namespaceType", type).setProperty(
            URI.create(GOV + "namespaceUri"), ns);
        return uri;
    }

    private static ICatalogStore catalogStore() {
        // The store bean is fetched by name from the shared stores on each call.
        return (ICatalogStore) stores.bean("catalogStore");
    }

    private static List<URI> uris(List<? extends IThing> things) {
        List<URI> uris = new ArrayList<URI>();
        for (IThing thing : things) {
            uris.add(thing.getURI());
        }
        return uris;
    }

    @Test
    public void theCatalogUniqueIdIsThatOfThePublishedCatalog() {
        assertEquals("cat-42", catalogStore().getCatalogUniqueId());
    }

    @Test
    public void aUserMayWriteTheOwnedAndReadTheImportedNamespacesOfItsTeamsProjects() {
        GovernanceAccess access = catalogStore().getGovernanceAccess();
        URI schema = Namespaces.getSubjectURIForNamespace(SCHEMA_NS);
        URI instances = Namespaces.getSubjectURIForNamespace(INSTANCE_NS);
        URI external = Namespaces.getSubjectURIForNamespace(EXTERNAL_NS);
        List<IFabricProject> projects = access.listFabricProjectsForUser("ann");
        // ann's team is on p1 only; "bob" has no account, so he has no projects.
        assertEquals(Collections.singletonList(PROJECT), uris(projects));
        assertTrue(access.listFabricProjectsForUser("bob").isEmpty());

        List<URI> readable = access.listAvailableNamespaceUris("ann", NamespaceOperation.READ,
            PROJECT);
        // Readable namespaces come owned first, then imported, so the external one is third; the
        // set comparison then checks that all three are present.
        assertEquals("owned, then imported", external, readable.get(2));
        assertEquals(new HashSet<URI>(Arrays.asList(schema, instances, external)),
            new HashSet<URI>(readable));
        // Writing is limited to the namespaces p1 owns.
        assertEquals(new HashSet<URI>(Arrays.asList(schema, instances)), new HashSet<URI>(
            access.listAvailableNamespaceUris("ann", NamespaceOperation.WRITE, PROJECT)));
        // ann's team is not on p2, so nothing there is readable for ann even though p2 owns a
        // namespace.
        assertTrue(access.listAvailableNamespaces("ann", NamespaceOperation.READ, OTHER_PROJECT)
            .isEmpty());

        INamespace imported = (INamespace) projects.get(0).getImportNamespace().iterator().next();
        // An imported namespace allows READ only; an owned one allows WRITE then READ, in that
        // order.
        assertEquals(Collections.singletonList(NamespaceOperation.READ),
            access.listAvailableActions("ann", imported));
        INamespace owned = access.listNamespacesForFabricProject(projects.get(0),
            NamespaceType.Schema).get(0);
        assertEquals(Arrays.asList(NamespaceOperation.WRITE, NamespaceOperation.READ),
            access.listAvailableActions("ann", owned));
        // Of the three namespaces only one has the Instance type.
        assertEquals(Collections.singletonList(instances),
            uris(access.listNamespacesByType(NamespaceType.Instance)));
    }

    @Test
    public void theSubjectNamespaceOfATypeFollowsThePrefixOfItsSchemaNamespace() {
        GovernanceAccess access = catalogStore().getGovernanceAccess();
        // A type in the schema namespace with prefix svc maps to a subject namespace built from
        // that prefix and the lower-cased type name plus "-inst"; a type in an unknown namespace
        // uses "unknown" in place of the prefix.
        assertEquals(URI.create("fc://fabric/svc/widget-inst#"),
            access.getSubjectNamespaceFromTypeUri(URI.create(SCHEMA_NS + "Widget")));
        assertEquals(URI.create("fc://fabric/unknown/gadget-inst#"),
            access.getSubjectNamespaceFromTypeUri(URI.create("http://example.org/none#Gadget")));
    }

    /** @return the user ids that the runtime catalog's federated sources find for a user id. */
    private static List<String> federatedUsers(String userId) {
        List<String> found = new ArrayList<String>();
        ModelAccessImpl runtime = (ModelAccessImpl) stores.runtimeModel();
        // Every federated source of the runtime catalog is queried, and their results are
        // concatenated.
        for (Object source : runtime.getFederationMaint().getSources().values()) {
            FederatedQuery query = new FederatedQuery("gov.core.user.byUserId");
            query.setParameter("?_0", SeriesUtils.forValue(TypedLexicalValue.forString(userId)));
            FederatedResult result = ((FederatedSource) source).perform(query);
            for (LocalId id : result) {
                FederatedObject user = ((FederatedSource) source).lookupUnconditionally(id);
                Set values = user.getValues(
                    "http://www.webifysolutions.com/2005/10/catalog/subscriber#lastName");
                // Each hit is recorded as its local id, a space and its first lastName value, so
                // one string checks both who was found and what was read.
                found.add(id + " " + ((TypedLexicalValue) values.iterator().next()).getLexicalForm());
            }
        }
        return found;
    }

    @Test
    public void theUsersOfRegisteredSourcesAreFoundOnceFederationIsOn() {
        CatalogStoreImpl store = (CatalogStoreImpl) catalogStore();
        // Before federation is switched on, no source finds the directory user.
        assertTrue(federatedUsers("jdoe").isEmpty());
        store.setFederationEnabled(true, true);
        try {
            // singletonList equality means each user is found exactly once over all sources: the
            // directory entry by the LDAP source, the registry member by the other.
            assertEquals(Collections.singletonList("uid=jdoe,ou=people,dc=example,dc=com Doe"),
                federatedUsers("jdoe"));
            assertEquals(Collections.singletonList("uid=vera,o=defaultWIMFileBasedRealm Vega"),
                federatedUsers("vera"));
            // An id that no source knows yields no result.
            assertTrue(federatedUsers("nobody").isEmpty());
        } finally {
            // Federation is switched off again even when an assertion fails, so other tests see
            // the store as set up.
            store.setFederationEnabled(false, false);
        }
    }
}
