/*
 * Governance administration: it creates, fetches, deletes and searches governance objects such as
 * environments, projects, namespaces, LDAP source registrations, teams and user accounts. All of
 * it goes through the template and helpers inherited from BaseAdminImpl. Searches are query
 * strings whose ?_0 placeholder is bound per call with literalParam or adapterParam before the
 * template runs them. Project-type and namespace-type enumerations are cached in static fields and
 * handed out as fresh name-sorted sets. User accounts can also be built or refreshed from a VMM
 * federated source, where any attribute VMM lacks falls back to a value derived from the user id,
 * and the account is then saved.
 */
package com.galvofen.wsf.client.governance.impl;

import com.ibm.ws.fabric.client.g11n.CatalogClientApiGlobalization;
import com.ibm.ws.fabric.support.g11n.MLMessage;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.ibm.ws.fabric.vmm.VmmFederatedSource;
import com.galvofen.fabric.catalog.federation.FederatedObject;
import com.galvofen.fabric.catalog.federation.FederatedQuery;
import com.galvofen.fabric.catalog.federation.FederatedResult;
import com.galvofen.fabric.catalog.federation.LocalId;
import com.galvofen.fabric.catalog.federation.stock.SeriesUtils;
import com.galvofen.fabric.catalogstore.ICatalogStore;
import com.galvofen.fabric.catalogstore.Namespaces;
import com.galvofen.wsf.client.BaseAdminImpl;
import com.galvofen.wsf.client.NameComparator;
import com.galvofen.wsf.client.core.EnumeratedValue;
import com.galvofen.wsf.client.governance.BaseGovernanceObject;
import com.galvofen.wsf.client.governance.Catalog;
import com.galvofen.wsf.client.governance.Environment;
import com.galvofen.wsf.client.governance.ExternalSourceRegistration;
import com.galvofen.wsf.client.governance.FabricProject;
import com.galvofen.wsf.client.governance.GovernanceAdmin;
import com.galvofen.wsf.client.governance.LdapSourceRegistration;
import com.galvofen.wsf.client.governance.Namespace;
import com.galvofen.wsf.client.governance.OntologyContentPack;
import com.galvofen.wsf.client.governance.Team;
import com.galvofen.wsf.client.governance.UserAccount;
import com.galvofen.wsf.model.governance.GovernanceOntology;
import com.galvofen.wsf.model.governance.IExternalSourceRegistration;
import com.galvofen.wsf.model.governance.IUserAccount;
import com.galvofen.wsf.model.subscriber.SubscriberOntology;
import com.galvofen.wsf.modelstore.adapter.AdapterObjectQuery;
import com.galvofen.wsf.support.types.TypedLexicalValue;
import com.galvofen.wsf.support.uri.UUIDGenerator;

import java.net.URI;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Governance admin built on BaseAdminImpl; the two protected hooks below supply the governance
 * ontology and instance namespaces to that base class.
 */
public class GovernanceAdminImpl extends BaseAdminImpl implements GovernanceAdmin {
    private static Log log = LogFactory.getLog(GovernanceAdminImpl.class);

    private static final Translations TLNS = CatalogClientApiGlobalization.getTranslations();

    protected URI getOntologyNamespace() {
        return GovernanceOntology.ONTOLOGY_NS_URI;
    }

    protected URI getInstanceNamespace() {
        return BaseGovernanceObject.INSTANCE_NS_URI;
    }

    public Environment newEnvironment() {
        return (Environment)create(Environment.class);
    }

    public LdapSourceRegistration newLdapSourceRegistration() {
        // Creates by type name rather than by class, with a subject URI made from the class's
        // default subject space followed by a freshly generated UUID, so each call yields a
        // distinct subject.
        return (LdapSourceRegistration) create("LDAPSourceRegistration", getDefaultSubjectSpace(LdapSourceRegistration.class) + UUIDGenerator.generate());
    }

    public FabricProject newFabricProject() {
        return (FabricProject) create(FabricProject.class);
    }

    public Namespace newNamespace() {
        return (Namespace)create(Namespace.class);
    }

    public Namespace newNamespace(URI namespace) {
        // The subject URI is derived from the namespace URI, so two calls with the same namespace
        // produce objects with the same subject.
        URI subjectURI = Namespaces.getSubjectURIForNamespace(namespace);
        // The new object is also stamped with the namespace URI it describes, which the
        // no-argument overload does not do.
        Namespace namo = (Namespace)getTemplate().create(GovernanceOntology.Classes.NAMESPACE_URI, subjectURI);
        namo.setNamespaceUri(namespace);
        return namo;
    }

    public FabricProject getFabricProject(String id) {
        return (FabricProject)get(id);
    }

    public Catalog getCatalog(String id) {
        return (Catalog)get(id);
    }

    public Namespace getNamespace(String id) {
        return (Namespace)get(id);
    }

    public Collection getAllFabricProjects() {
        return findAllThings(FabricProject.class);
    }

    public Collection getAllEnvironments() {
        return findAllThings(Environment.class);
    }

    public Collection getAllNamespaces() {
        return findAllThings(Namespace.class);
    }

    public Collection getAllExternalSourceRegistrations() {
        // Looks things up under the model interface but returns them as the client
        // ExternalSourceRegistration type.
        return findAllThings(IExternalSourceRegistration.class, ExternalSourceRegistration.class);
    }

    public Collection getFabricProjectsByType(String type) {
        String query = "select ?project where " +
        "(?project <rdf:type> <"+ GovernanceOntology.Classes.FABRIC_PROJECT_URI + ">) " +
        ", (?project <governance:projectType> ?_0) " +
        " using governance for <" + GovernanceOntology.ONTOLOGY_NS_URI + ">";
        // The first argument names the query and the second is its text; the project type is bound
        // to ?_0 as a literal on the next line.
        AdapterObjectQuery q = getTemplate().explicitQuery("fabric.projects.by.type", query);
        q.literalParam(type);
        return getTemplate().find(q);
    }

    public void save(BaseGovernanceObject obj) {
        super.save(obj);
    }

    public void delete(BaseGovernanceObject obj) {
		getTemplate().delete(obj);
    }

    @SuppressWarnings("unchecked")
    public Collection getAllOntologyContentPacks() {
        return findAllThings(OntologyContentPack.class);
    }

    public Catalog getGovernanceCatalog() {
        // The governance catalog is fetched by the catalog store's fixed catalog instance URI
        // rather than by a caller-supplied id.
        return (Catalog)get(ICatalogStore.CATALOG_INSTANCE_URI.toString());
    }

	/**
	 * Static, so shared by every instance; it is filled lazily on the first call and never
	 * refreshed afterwards.
	 */
	private static Collection<EnumeratedValue> legalProjectTypesCache = null;
    public Set<EnumeratedValue> getLegalProjectTypes() {
        if ( legalProjectTypesCache == null) {
        	legalProjectTypesCache = findEnumeratedValues(GovernanceOntology.Classes.FABRIC_PROJECT_TYPE_ENUMERATION_URI);
        }
        // A new TreeSet is built on each call, so callers get a name-ordered copy and cannot
        // change the cache through it; values the comparator treats as equal collapse into one
        // entry.
        Set<EnumeratedValue> set = new TreeSet<EnumeratedValue>(new NameComparator());
        set.addAll(legalProjectTypesCache);
        return set;
    }

    // cache the namespace enumeration values
    private static Collection<EnumeratedValue> legalNamespaceTypesCache = null;
    public Set getLegalNamespaceTypes() {
        if ( legalNamespaceTypesCache == null) {
        	// The External and UserData values are stripped before caching, so they are never
        	// offered as legal namespace types.
        	Collection<EnumeratedValue> coll = findEnumeratedValues(GovernanceOntology.Classes.NAMESPACE_TYPE_ENUMERATION_URI);
        	
            removeEnumWithValue(coll, "External");
            removeEnumWithValue(coll, "UserData");
            legalNamespaceTypesCache = coll;
        }
        Set<EnumeratedValue> set = new TreeSet<EnumeratedValue>(new NameComparator());
        set.addAll(legalNamespaceTypesCache);
        return set;
    }
    /**
     * Removes only the first element whose value equals the given string and then stops; if
     * nothing matches, the collection is left unchanged.
     */
    private void removeEnumWithValue(Collection<EnumeratedValue> coll,
            String value) {
        for (Iterator it = coll.iterator(); it.hasNext();) {
            EnumeratedValue val = (EnumeratedValue) it.next();
            if (value.equals(val.getValue()) ) {
                it.remove();
                break;
            }
        }
    }

    /**
     * Unlike the cached type lists, this queries the enumeration again on each call and returns
     * the first value whose lexical value matches exactly.
     */
    public EnumeratedValue getEnumeratedValue(URI enumUri, String value) {
        Collection<EnumeratedValue> coll = findEnumeratedValues(enumUri);
        for (EnumeratedValue val  : coll) {
            if ( value.equals(val.getValue()) ) {
                return val;
            }
        }

        // With no match it throws IllegalStateException carrying a localized message that names
        // both the enumeration URI and the value asked for.
        MLMessage mlMsg = TLNS.getMLMessage("clientapi.common.enum-value-error");
        mlMsg.addArgument(enumUri);
        mlMsg.addArgument(value);
        throw new IllegalStateException(mlMsg.toString());
    }

    public UserAccount newUserAccount(String userId) {
        checkAssert(userId != null, TLNS.getMLMessage("clientapi.governance.non-null-parameter").toString());

        UserAccount ua = (UserAccount) create(UserAccount.class);
        // New user accounts always go into one fixed users instance namespace.
        ua.setNamespace(URI.create("http://www.ibm.com/websphere/fabric/users-inst#"));
        IUserAccount user = (IUserAccount)ua.getThing();
        if (userId != null) {
        	// Only the stored user id is lower-cased; the label keeps the caller's casing, so
        	// "JSmith" becomes user id "jsmith" with label "JSmith".
        	user.setUserId(userId.toLowerCase()); //setting user id to lower case
        }
        user.setLabel(userId);
        return ua;
    }

    public Team newTeam() {
        Team team = (Team) create(Team.class);
        // New teams always go into one fixed teams instance namespace.
        team.setNamespace(URI.create("http://www.ibm.com/websphere/fabric/teams-inst#"));
        return team;
    }

    public UserAccount getUserAccount(String id) {
        return (UserAccount)get(id);
    }

    public Team getTeam(String id) {
        return (Team)get(id);
    }

    /**
     * Matches userId through wsf:ilike with the name exactly as given, with no '%' appended as in
     * getUserAccountsByUserId, and returns null when nothing matches.
     */
    public UserAccount findUserAccountFromUsername(String userName) {
        checkAssert(userName != null, TLNS.getMLMessage("clientapi.governance.non-null-parameter").toString());

        String query = "select ?user where " +
                "(?user <rdf:type> <"+ GovernanceOntology.Classes.USER_ACCOUNT_URI + ">) " +
                ", (?user <governance:userId> ?name)" +
                ", (?name <wsf:ilike> ?_0)" +
                " using governance for <" + GovernanceOntology.ONTOLOGY_NS_URI + ">";

        AdapterObjectQuery q = getTemplate().explicitQuery("fabric.user.account.by.name", query);
        q.literalParam(userName);
        List<UserAccount> found = getTemplate().find(UserAccount.class, q);
        if (found.size() == 0) {
            return null;
        }
        
        // Several matches only log a warning, and the first account in the order find returned is
        // used.
        if (found.size() > 1) {
            MLMessage mlMsg = TLNS.getMLMessage("clientapi.subscriber.duplicate-user-error");
            mlMsg.addArgument(userName);
            log.warn(mlMsg.toString()); // just log, not throw exception
            return found.get(0);
        }

        return found.get(0);
    }

    /**
     * Matches members by the rdfs:label of a team they are on; the name is bound as a plain
     * literal.
     */
    public List<UserAccount> findTeamMembers(String teamName) {
        checkAssert(teamName != null, TLNS.getMLMessage("clientapi.governance.non-null-parameter").toString());

        String query = "select ?user where " +
                "(?user <rdf:type> <"+ GovernanceOntology.Classes.USER_ACCOUNT_URI + ">) " +
                ", (?user <governance:onTeam> ?team) " +
                ", (?team <rdfs:label> ?_0) " +
                "using governance for <" + GovernanceOntology.ONTOLOGY_NS_URI + ">";


        AdapterObjectQuery q = getTemplate().explicitQuery("fabric.user.account.on.team", query);
        q.literalParam(teamName);
        return getTemplate().find(UserAccount.class, q);
    }

    /**
     * Here the team object itself is bound to ?_0 through adapterParam, so members are matched by
     * team identity rather than by label.
     */
    public List<UserAccount> findTeamMembers(Team team) {
        checkAssert(team != null, TLNS.getMLMessage("clientapi.governance.non-null-parameter").toString());

        String query = "select ?user where " +
                "(?user <rdf:type> <"+ GovernanceOntology.Classes.USER_ACCOUNT_URI + ">) " +
                ", (?user <governance:onTeam> ?_0) " +
                "using governance for <" + GovernanceOntology.ONTOLOGY_NS_URI + ">";


        AdapterObjectQuery q = getTemplate().explicitQuery("fabric.user.account.on.team", query);
        q.adapterParam(team);
        return getTemplate().find(UserAccount.class, q);
    }

    public Collection<Team> getAllTeams() {
        return findAllThings(Team.class);
    }

    public Collection<UserAccount> getAllUserAccounts() {
        return findAllThings(UserAccount.class);
    }

    public UserAccount createUserAccountFromVmm(String userName) {
        // A new VMM source is built and initialized with null on each call; nothing is kept
        // between calls.
        VmmFederatedSource src = new VmmFederatedSource();
        src.initialize(null);

        FederatedObject fedObject = null;
        FederatedQuery q = new FederatedQuery("gov.core.user.byUserId");
        // The user name is wrapped as a typed string literal in a single-value series and bound to
        // ?_0 of the named federated query.
        q.setParameter("?_0", SeriesUtils.forValue(TypedLexicalValue.forString(userName)));

        FederatedResult result = src.perform(q);
        Iterator iter = result.iterator();
        // Only the first hit is looked up; a second hit logs a duplicate-user error but does not
        // stop creation.
        if (iter.hasNext()) {
            LocalId id = (LocalId) iter.next();
            if (iter.hasNext()) {
                MLMessage mlMsg = TLNS.getMLMessage("clientapi.subscriber.duplicate-user-error");
                mlMsg.addArgument(userName);
                getLogger().error(mlMsg);
            }
            fedObject = src.lookupUnconditionally(id);
        }

        // Runs even when VMM found nothing; fedObject then stays null and every getValue call
        // below returns its default.
        UserAccount user = newUserAccount(userName);
        //overriding default values if found in vmm
        user.setFirstName(getValue(fedObject, SubscriberOntology.Properties.FIRST_NAME_URI, userName));
        user.setLastName(getValue(fedObject, SubscriberOntology.Properties.LAST_NAME_URI, userName));
        String email;
        // A user name containing '@' is taken as the email itself; otherwise the fixed mail suffix
        // is appended, for example "jdoe" plus that suffix.
        if (userName.contains("@")) {
            //userId is email
            email = userName;
        } else { //default it
            email = userName + "@mail.example";
        }
        user.setEmailAddress(getValue(fedObject, SubscriberOntology.Properties.EMAIL_ADDRESS_URI, email));
        // Every account created this way is put on the System team, fetched by its fixed id.
        user.addOnTeam(getTeam("http://www.ibm.com/websphere/fabric/teams-inst#System"));

        // The account is saved before it is returned, so callers receive a persisted object.
        save(user);

        return user;
    }

    public void updateUserAccountFromVmm(UserAccount user) {
        // The lookup uses the stored user id, which newUserAccount lower-cased when the account
        // was created there.
        String userName = user.getUserId();
        VmmFederatedSource src = new VmmFederatedSource();
        src.initialize(null);

        FederatedQuery q = new FederatedQuery("gov.core.user.byUserId");
        q.setParameter("?_0", SeriesUtils.forValue(TypedLexicalValue.forString(userName)));

        FederatedResult result = src.perform(q);
        Iterator iter = result.iterator();
        // With no VMM match the method returns without saving, leaving the account unchanged.
        if (!iter.hasNext()) {
            return;
        }

        LocalId id = (LocalId) iter.next();
        if (iter.hasNext()) {
            MLMessage mlMsg = TLNS.getMLMessage("clientapi.subscriber.duplicate-user-error");
            mlMsg.addArgument(userName);
            getLogger().error(mlMsg);
        }

        FederatedObject f = src.lookupUnconditionally(id);
        // If the lookup returns null the account is likewise left unchanged and unsaved.
        if (f == null) {
            return;
        }

        // Every field VMM supplies overwrites the account's value; fields VMM lacks are reset to
        // the same user-name-based defaults used on create.
        user.setFirstName(getValue(f, SubscriberOntology.Properties.FIRST_NAME_URI, userName));
        user.setLastName(getValue(f, SubscriberOntology.Properties.LAST_NAME_URI, userName));
        // As on create, a user id that is an email address is the default email.
        user.setEmailAddress(getValue(f, SubscriberOntology.Properties.EMAIL_ADDRESS_URI,
            userName.contains("@") ? userName : userName + "@mail.example"));

        save(user);
    }

    /**
     * Returns defaultValue when the federated object is null or the property has no value set;
     * otherwise it returns the lexical form of the first value the set's iterator yields.
     */
    private String getValue(FederatedObject f, URI uri, String defaultValue) {
        if (f == null) {
            return defaultValue;
        }

        Set s = f.getValues(uri.toString());
        if (s != null) {
            TypedLexicalValue v = (TypedLexicalValue) s.iterator().next();
            return v.getLexicalForm();
        }

        return defaultValue;
    }

    public Collection<UserAccount> getUserAccountsByLastName(String lastName) {
        checkAssert(lastName != null, TLNS.getMLMessage("clientapi.governance.non-null-parameter").toString());

        String query = "select ?user where "
                + "(?user <rdf:type> <"+ GovernanceOntology.Classes.USER_ACCOUNT_URI + ">) "
                + "(?user <governance:lastName> ?name) "
                + "(?name <wsf:ilike> ?_0) "
                + "using governance for <" + GovernanceOntology.ONTOLOGY_NS_URI + ">";

        AdapterObjectQuery q = getTemplate().explicitQuery("fabric.user.account.by.last.name", query);
        // Appending '%' turns the argument into a prefix pattern, so "Sm" becomes "Sm%" and
        // matches last names starting with Sm.
        q.literalParam(lastName+'%');
        return getTemplate().find(UserAccount.class, q);
    }
    
    public Collection<UserAccount> getUserAccountsByUserId(String userId) {
        checkAssert(userId != null, TLNS.getMLMessage("clientapi.governance.non-null-parameter").toString());

        String query = "select ?user where "
                + "(?user <rdf:type> <"+ GovernanceOntology.Classes.USER_ACCOUNT_URI + ">) "
                + "(?user <governance:userId> ?name) "
                + "(?name <wsf:ilike> ?_0) "
                + "using governance for <" + GovernanceOntology.ONTOLOGY_NS_URI + ">";

        AdapterObjectQuery q = getTemplate().explicitQuery("fabric.user.account.by.user.id", query);
        // Same prefix pattern as the last-name search, applied to userId.
        q.literalParam(userId+'%');
        return getTemplate().find(UserAccount.class, q);
    }
    
    public Collection<UserAccount> getUserAccountsByEmail(String email) {
        checkAssert(email != null, TLNS.getMLMessage("clientapi.governance.non-null-parameter").toString());

        String query = "select ?user where "
                + "(?user <rdf:type> <"+ GovernanceOntology.Classes.USER_ACCOUNT_URI + ">) "
                + "(?user <governance:emailAddress> ?name) "
                + "(?name <wsf:ilike> ?_0) "
                + "using governance for <" + GovernanceOntology.ONTOLOGY_NS_URI + ">";

        AdapterObjectQuery q = getTemplate().explicitQuery("fabric.user.account.by.email", query);
        // Same prefix pattern, applied to the email address.
        q.literalParam(email+'%');
        return getTemplate().find(UserAccount.class, q);
    }

    public Collection<Team> getTeamByName(String name) {
        // Defaults to a prefix search rather than an exact-name search.
        return getTeamByName(name, false);
    }

    public Collection<Team> getTeamByName(String name, boolean exactNameCheck) {
        checkAssert(name != null, TLNS.getMLMessage("clientapi.governance.non-null-parameter").toString());

        String query = "select ?team where "
                + "(?team <rdf:type> <"+ GovernanceOntology.Classes.TEAM_URI + ">) "
                + "(?team <rdfs:label> ?name) "
                + "(?name <wsf:ilike> ?_0) ";

        AdapterObjectQuery q = getTemplate().explicitQuery("fabric.team.by.name", query);

        // When true, the name is bound unchanged; when false, '%' is appended, so "Ops" matches
        // any label starting with Ops.
        if (exactNameCheck) {
            q.literalParam(name);
        } else {
            q.literalParam(name+'%');
        }

        return getTemplate().find(Team.class, q);
    }

    public Map<String, Collection> getProjectsForTeams(String ... teamNames ) {

        checkAssert(teamNames != null, TLNS.getMLMessage("clientapi.governance.non-null-parameter").toString());

        String query = "select ?project where "
            + "(?project <rdf:type> <"+ GovernanceOntology.Classes.FABRIC_PROJECT_URI + ">) "
            + "(?project <governance:team> ?team) "
            + "(?team <rdfs:label> ?_0) "
            + "using governance for <" + GovernanceOntology.ONTOLOGY_NS_URI + ">";

        // Maps each requested team name to the projects whose team has that label; an empty
        // argument array yields an empty map.
        Map<String, Collection> result = new HashMap<String, Collection>();

        if (teamNames != null) {
            for (String teamName : teamNames) {
                // Each name gets its own query object and its own bound literal; a name repeated
                // in the array simply overwrites the same map key.
                AdapterObjectQuery q = getTemplate().explicitQuery("fabric.project.for.team", query);
                q.literalParam(teamName);
                List found = getTemplate().find(FabricProject.class, q);
                result.put(teamName, found);
            }
        }
        return result;
    }

}
