package com.galvofen.wsf.client.governance;

import com.galvofen.wsf.client.core.EnumeratedValue;
import com.galvofen.wsf.modelstore.adapter.AdapterObjectAdmin;

import java.net.URI;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * API for administering the governance objects of the catalog: the catalog, environments,
 * projects, namespaces, external (LDAP) source registrations, ontology content packs, user
 * accounts and teams.
 */
public interface GovernanceAdmin extends AdapterObjectAdmin {

    Environment newEnvironment();

    LdapSourceRegistration newLdapSourceRegistration();

    FabricProject newFabricProject();

    Namespace newNamespace();

    /**
     * @param namespace the namespace URI; the new object's URI is derived from it.
     */
    Namespace newNamespace(URI namespace);

    FabricProject getFabricProject(String id);

    Catalog getCatalog(String id);

    Namespace getNamespace(String id);

    Collection getAllFabricProjects();

    Collection getAllEnvironments();

    Collection getAllNamespaces();

    Collection getAllExternalSourceRegistrations();

    Collection getFabricProjectsByType(String type);

    void save(BaseGovernanceObject obj);

    void delete(BaseGovernanceObject obj);

    Collection getAllOntologyContentPacks();

    /**
     * @return the catalog of the governance store.
     */
    Catalog getGovernanceCatalog();

    Set<EnumeratedValue> getLegalProjectTypes();

    Set getLegalNamespaceTypes();

    EnumeratedValue getEnumeratedValue(URI enumUri, String value);

    /**
     * Creates a user account, not yet saved.
     */
    UserAccount newUserAccount(String userId);

    Team newTeam();

    UserAccount getUserAccount(String id);

    Team getTeam(String id);

    /**
     * @return the account with the user id (matched in any case), or null.
     */
    UserAccount findUserAccountFromUsername(String userName);

    List<UserAccount> findTeamMembers(String teamName);

    List<UserAccount> findTeamMembers(Team team);

    Collection<Team> getAllTeams();

    Collection<UserAccount> getAllUserAccounts();

    /**
     * Creates and saves an account for a user of the host's member registry.
     */
    UserAccount createUserAccountFromVmm(String userName);

    /**
     * Updates and saves an account from the host's member registry.
     */
    void updateUserAccountFromVmm(UserAccount user);

    Collection<UserAccount> getUserAccountsByLastName(String lastName);

    Collection<UserAccount> getUserAccountsByUserId(String userId);

    Collection<UserAccount> getUserAccountsByEmail(String email);

    Collection<Team> getTeamByName(String name);

    Collection<Team> getTeamByName(String name, boolean exactNameCheck);

    /**
     * @return the projects of each team, by team name.
     */
    Map<String, Collection> getProjectsForTeams(String... teamNames);
}
