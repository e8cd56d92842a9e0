package com.galvofen.fabric.catalogstore;

import com.galvofen.wsf.model.IThing;
import com.galvofen.wsf.model.governance.IFabricProject;
import com.galvofen.wsf.model.governance.INamespace;

import java.net.URI;
import java.util.List;

/**
 * Provides services to querying the ModelAccess about visible Namespaces as related to the
 * appropriate user.
 */
public interface GovernanceAccess {

  /**
   * Determines the namespace URIs available to a user within a project for the given operation.
   * 
   * @param userName the identity credentials for the current user
   * @param operation the operation the namespaces must allow
   * @param projectId the URI of the project
   * @return a list of namespaceUris available for the operation
   */
  List<URI> listAvailableNamespaceUris(String userName,
                                   NamespaceOperation operation,
                                   URI projectId);
  
  /**
   * Determines the namespaces available to a user within a project for the given operation.
   * Returns the INamespace objects themselves.
   * 
   * @param userName the identity credentials for the current user
   * @param operation the operation the namespaces must allow
   * @param projectId the URI of the project
   * @return All namespaces available to the user for the operation.
   */
  List<INamespace> listAvailableNamespaces(String userName,
                                           NamespaceOperation operation,
                                           URI projectId);

  /**
   * Returns the actions the given user may perform on the given namespace.
   * 
   * @param userName the identity credentials for the current user
   * @param namespace the namespace
   * @return a list of NamespaceOperations authorized to this namespace. An empty list if the user has
   *         no access.
   */
  List<NamespaceOperation> listAvailableActions(String userName,
                                                INamespace namespace);

  /**
   * Determines the projects for which the given user has permission.
   * 
   * @param userName The user name
   * @return List of the fabric projects to which the named user has been granted privileges.
   */
  List<IFabricProject> listFabricProjectsForUser(String userName);

  /**
   * Collects all namespaces of a certain type.
   * 
   * @param nsType the type of namespace to find.
   * @return the list of namspaces found.
   */
  List<INamespace> listNamespacesByType(NamespaceType nsType);

  /**
   * Collects all namespaces in the system.
   * 
   * @return the list of namspaces found.
   */
  List<INamespace> listAllNamespaces();
  
  /**
   * Determines whether a namespace is empty.
   * @param ns the namespace to check.
   * @return whether the namespace is empty.
   */
  boolean isNamespaceEmpty(INamespace ns);

  /**
   * Find which fabric project is associated with the given object.
   * 
   * @param object The object to find a fabric project containing
   * @return the matching project, or null if none can be found.
   */
  IFabricProject getFabricProjectForThing(IThing object);

  /**
   * Return the list of namespaces associated with the Fabric Project. The list is filtered to find
   * the Namespaces for the project related to the presented namespace type.
   * 
   * @param fabricProject The project for which to find namespaces
   * @param namespaceType The namespace type to filter on
   * @return List of namespaces belonging to the project
   */
  List<INamespace> listNamespacesForFabricProject(IFabricProject fabricProject,
                                                  NamespaceType namespaceType);
  
  /**
   * Given a type URI the equivalent subject namespace is calculated. The namespace creation strategy
   * uses the schema namespace prefix to map to the instance data namespace and would break if the
   * prefix of the selected save namespace were not used. Typically namespaces will be visibly related
   * so that this won't be a solution concern, but under other circumstance like importing a model from
   * an OWL file in a schema namespace, the logic would break. 
   * 
   * @param typeUri The URI of the type to be created
   * @return the namespace URI for the subject
   */
  URI getSubjectNamespaceFromTypeUri(URI typeUri);
  
  /**
   * Defines namespace operations a user can perform on a given namespace.
   */
  public enum NamespaceOperation {
    /**
     * listAvailableNamespaces checks only for READ, so any other value, including null, gets the
     * owned-only WRITE result. listAvailableActions adds WRITE before READ.
     */
    READ,
    WRITE,
  }
  
  /**
   * An enumeration of composite namespace types. The constant names match the namespace type
   * strings stored in the data model.
   */
  public enum NamespaceType {
    /**
     * Matching relies on toString() of these constants. listNamespacesByType puts it into the
     * query literal, and listNamespacesForFabricProject compares it with getNamespaceType().
     * Renaming a constant, or overriding toString, changes which namespaces match.
     */
    Schema,
    Instance,
    External,
    Enrollment,
    UserData,
    Sponsored;
  }
}
