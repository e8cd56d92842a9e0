/*
 * Answers governance questions against one ModelAccess: which fabric projects a user belongs to,
 * which namespaces that user may read or write, which project owns a thing, and how a type URI
 * maps to an instance namespace. The permission methods start from listFabricProjectsForUser,
 * whose named query returns the user's projects. Read access comes from a project's owned plus
 * imported namespaces, and write access from owned ones alone. Queries run either straight on the
 * ModelAccess or through a fresh read-only session built with the shared interface mappings.
 * setModelAccess must be called before any query method, and the prefix cache lasts as long as the
 * instance.
 */
package com.galvofen.fabric.catalogstore.impl;

import com.ibm.websphere.repository.base.BaseOntology;
import com.ibm.ws.fabric.catalogstore.g11n.CatalogStoreGlobalization;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.galvofen.fabric.catalogstore.GovernanceAccess;
import com.galvofen.fabric.catalogstore.Namespaces;
import com.galvofen.framework.model.ModelQuery;
import com.galvofen.wsf.support.uri.URIs;
import com.galvofen.wsf.model.IThing;
import com.galvofen.wsf.model.governance.GovernanceOntology;
import com.galvofen.wsf.model.governance.IFabricProject;
import com.galvofen.wsf.model.governance.INamespace;
import com.galvofen.wsf.modelstore.InstanceAccess;
import com.galvofen.wsf.modelstore.InterfaceFamily;
import com.galvofen.wsf.modelstore.ModelAccess;
import com.galvofen.wsf.modelstore.SessionMode;
import com.galvofen.wsf.modelstore.typefamily.ResourceListedInterfaceFamily;
import com.galvofen.wsf.ontology.base.x2005.x10.OntologyFactory;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implementation of the GovernanceAccess interface.
 */
public class GovernanceAccessImpl implements GovernanceAccess {

  private static final Translations TLNS = CatalogStoreGlobalization.getTranslations();

  /** Default interface file used when not configured. */
  private static final String INTERFACE_FILE =
    "/com/galvofen/wsf/model/core-interfaces.txt";

  /** NS used for default interface mapping file. */
  private static final URI FAKE_NS = URI.create("http://fake-ns#");

  /** Default interface mappings. */
  private static final InterfaceFamily IFACE_FAMILY =
    new ResourceListedInterfaceFamily(
      OntologyFactory.class.getClassLoader(),
      INTERFACE_FILE,
      FAKE_NS);

  /** The prefix for a schema namespace. */ 
  private Map<URI, String> _prefixForNamespace = new HashMap<URI, String>();
  
  /**
   * Set only through setModelAccess and used by every query, so it stays null until that setter
   * runs.
   */
  private ModelAccess _modelAccess;
  
  /**
   * {@inheritDoc}
   */
  public List<URI> listAvailableNamespaceUris(String userName,
                                                          NamespaceOperation operation,
                                                          URI projectId) {
    // The URIs keep the order of the namespace list, so for READ the owned namespaces come before
    // the imported ones.
    List<INamespace> asOntObjects = listAvailableNamespaces(userName, operation, projectId);
    List<URI> asUris = new ArrayList<URI>();
    for(INamespace ns:asOntObjects) {
      asUris.add(ns.getURI());
    }
    return asUris;
  }

  /**
   * {@inheritDoc}
   */
  public List<INamespace> listAvailableNamespaces(String userName,
                                                          NamespaceOperation operation,
                                                          URI projectId) {
    
    // Any operation other than READ, including null, takes the writable path.
    return NamespaceOperation.READ == operation ? 
        findAllReadableNamespaces(userName, projectId) : findAllWriteableNamespaces(userName, projectId);
  }

  private List<INamespace> findAllReadableNamespaces(String userName, URI projectId) {
    // The project is looked up only among the user's own projects, so a projectId the user has no
    // grant for yields an empty list rather than that project's namespaces.
    IFabricProject requestedProject = getFabricProject(projectId, listFabricProjectsForUser(userName));
    
    return null == requestedProject ? Collections.<INamespace>emptyList() : getReadableNamespaces(requestedProject); 
  }
  
  private List<INamespace> getReadableNamespaces(IFabricProject requestedProject) {
    List<INamespace> readable = new ArrayList<INamespace>();
    // A namespace that is both owned and imported by the project appears twice, because the list
    // does not remove duplicates.
    readable.addAll(requestedProject.getOwnedNamespace());
    readable.addAll(requestedProject.getImportNamespace());
    return readable;
  }
  
  private List<INamespace> findAllWriteableNamespaces(String userName, URI projectId) {
    List<IFabricProject> userOwnedProjects = listFabricProjectsForUser(userName);
    IFabricProject requestedProject = getFabricProject(projectId, userOwnedProjects);

    // The owned namespaces are copied into a new list, so callers can change the result without
    // touching the project's collection.
    return null == requestedProject ? Collections.<INamespace>emptyList() :
      new ArrayList<INamespace>(requestedProject.getOwnedNamespace());
  }
  
  private IFabricProject getFabricProject(URI projectId, List<IFabricProject> userOwnedProjects) {
    for(IFabricProject ownedByUser:userOwnedProjects) {
      // projectId must not be null whenever the user has at least one project; with no projects
      // the loop never runs and null is returned.
      if(projectId.equals(ownedByUser.getURI())) {
        return ownedByUser;
      }
    }
    return null;
  }
  
  /**
   * {@inheritDoc}
   */
  public List<IFabricProject> listFabricProjectsForUser(String userName) {
    
    ModelQuery query = 
      _modelAccess.namedQuery("catalogstore.fabricProjects.forUser");
    // Binds the user name as a literal parameter of the named query.
    query.literalParam(userName);
    
    return createSession().find(new Class[]{IFabricProject.class}, query);
  }

  /**
   * {@inheritDoc}
   */
  public List<INamespace> listNamespacesByType(NamespaceType nsType) {
    String nstypePred = "<http://www.webifysolutions.com/2005/10/catalog/governance#namespaceType>";

    // Matches the type as a typed string literal equal to the enum constant's name; for example
    // NamespaceType.UserData matches "UserData"^^<xsd:string>.
    String rdqlQuery = "SELECT ?n WHERE "+
           "(?n " + nstypePred + " \"" + nsType.toString() + "\"^^<xsd:string>)";

    ModelQuery query = _modelAccess.explicitQuery(
      TLNS.getMLMessage("catalogstore.common.find-namespace-objects-for-type")
        .toString(), rdqlQuery);
    return  createSession().find(new Class[]{INamespace.class}, query);
  }
  
  /**
   * {@inheritDoc}
   */
  public List<INamespace> listAllNamespaces() {
    String govNs = "<http://www.webifysolutions.com/2005/10/catalog/governance#Namespace>";

    String rdqlQuery = "SELECT ?s WHERE (?s <rdf:type> " + govNs + ")";

    ModelQuery query = _modelAccess.explicitQuery(
        TLNS.getMLMessage("catalogstore.common.list-uris-for-all-namespaces")
        .toString(), rdqlQuery);
    
    return createSession().find(new Class[]{INamespace.class}, query);
  }

  /**
   * {@inheritDoc}
   */
  public List<NamespaceOperation> listAvailableActions(final String userName,
                                                       final INamespace namespace) {
    // Sets collapse a namespace that several of the user's projects share.
    Collection<URI> ownedNamespaces = new HashSet<URI>();
    Collection<URI> importedNamespaces = new HashSet<URI>();
    for( IFabricProject project : listFabricProjectsForUser(userName) ) {
      ownedNamespaces.addAll(getNsAsUri(project.getOwnedNamespace()));
      importedNamespaces.addAll(getNsAsUri(project.getImportNamespace()));
    }
    
    List<NamespaceOperation> availableActions = new ArrayList<NamespaceOperation>();
    // Ownership takes precedence, so a namespace owned by one project and imported by another
    // yields WRITE then READ. A namespace reached through neither yields an empty list.
    if(ownedNamespaces.contains(namespace.getURI())) {
      availableActions.add(NamespaceOperation.WRITE);
      availableActions.add(NamespaceOperation.READ);
    } else if(importedNamespaces.contains(namespace.getURI())) {
      availableActions.add(NamespaceOperation.READ);
    }
    return availableActions;
  }
  
  private Collection<URI> getNsAsUri(Collection<INamespace> namespaces) {
    Collection<URI> uris = new HashSet<URI>();
    for(INamespace ns:namespaces) {
      uris.add(ns.getURI());
    }
    return uris;
  }
  
  /**
   * {@inheritDoc}
   */
  public boolean isNamespaceEmpty(INamespace namespace) {
    // The ?_0 placeholder is bound to the namespace URI, so the query returns subjects of any
    // statement whose object is that URI.
    String rdqlQuery = "SELECT ?subject WHERE (?subject ?predicate ?_0)";
    
    ModelQuery query = _modelAccess.explicitQuery(
        TLNS.getMLMessage("catalogstore.common.find-objects-within-namespace")
        .toString(), rdqlQuery);
    query.uriParam(namespace.getURI());
    
    // Runs on the ModelAccess directly rather than a session, asking for plain URIs.
    List instanceUris = _modelAccess.find(new Class[]{URI.class}, query);

    return instanceUris.isEmpty();
  }
  
  /**
   * {@inheritDoc}
   */
  public IFabricProject getFabricProjectForThing(IThing thing) {
    URI thingNamespsace = getNamespaceForThing(thing);

    String ownedNsPred = "<http://www.webifysolutions.com/2005/10/catalog/governance#ownedNamespace>";
    String nsUriPred = "<http://www.webifysolutions.com/2005/10/catalog/governance#namespaceUri>";

    // Joins two patterns: a project owns some namespace object ?ns, and ?ns has the thing's
    // namespace as its namespaceUri.
    String rdqlQuery = "SELECT ?project WHERE "+
                       "(?project " + ownedNsPred + " ?ns), (?ns " + nsUriPred + " ?_0)";

    ModelQuery query = _modelAccess.explicitQuery(
        TLNS.getMLMessage("catalogstore.common.find-project-for-thing").toString(),
        rdqlQuery);
    query.uriParam(thingNamespsace);
    
    List projects = createSession().find(new Class[]{IFabricProject.class}, query);

    // When several projects match, only the first result is returned.
    return projects.isEmpty() ? null : (IFabricProject) projects.get(0);
  }

  private URI getNamespaceForThing(IThing thing) {
    URI declaredNs = (URI) thing.getProperty(BaseOntology.Properties.ONTOLOGY_URI);
    // An explicit ontology URI property wins; otherwise the namespace is derived from the thing's
    // own URI.
    return declaredNs != null ? declaredNs : URIs.getNamespace(thing.getURI());
  }
  
  /**
   * {@inheritDoc}
   */
  public List<INamespace> listNamespacesForFabricProject(IFabricProject project,
                                                         NamespaceType nsType) {
    List<INamespace> namespaces = new ArrayList<INamespace>();
    // Imported namespaces are added before owned ones, and that order survives the filter.
    namespaces.addAll(project.getImportNamespace());
    namespaces.addAll(project.getOwnedNamespace());
    
    for (Iterator i = namespaces.iterator(); i.hasNext(); ) {
      INamespace namespace = (INamespace) i.next();
      // The filter compares the enum constant's name with the stored type string. Removal goes
      // through the iterator, so the list can shrink while it is being walked.
      if (!nsType.toString().equals(namespace.getNamespaceType())) {
        i.remove();
      }
    }

    return namespaces;
  }
  
  public URI getSubjectNamespaceFromTypeUri(URI typeUri) {
    StringBuilder sb = new StringBuilder();
    final String fabricScheme = "fc://fabric/";
    final String prefix = getPrefixForSchemaNamespace(URIs.getNamespace(typeUri));
    final String slash = "/";
    String typeComponent = typeUri.getFragment().toLowerCase() + "-inst#";
    sb.append(fabricScheme).append(prefix).append(slash).append(typeComponent);
    return URI.create(sb.toString());
  }

  /**
   * Creates a read-only InstanceAccess session.
   */
  private InstanceAccess createSession() {
    // Each call opens a new read-only session with the shared interface mappings.
    return _modelAccess.createSession(-1, SessionMode.READ_ONLY_SESSION, IFACE_FAMILY);
  }

  /**
   * @param modelAccess the modelAccess to set
   */
  public void setModelAccess(ModelAccess modelAccess) {
    _modelAccess = modelAccess;
  }
  
  private String getPrefixForSchemaNamespace(final URI schemaNs) {
    String prefix = _prefixForNamespace.get(schemaNs);
    // Only prefixes that are found get cached; the "unknown" fallback is not stored, so later
    // calls query again.
    if (null == prefix) {
      // look up the prefix and cache it when one is found
      String prefixQuery =
        "select ?prefix where (?_0 <" + GovernanceOntology.Properties.PREFIX_URI + "> ?prefix)";
      ModelQuery mq = 
        _modelAccess.explicitQuery(TLNS.getMLMessage("catalogstore.common.find-namespace-prefix").toString(), prefixQuery);
      // The query subject is the namespace's subject URI from Namespaces, not the schema namespace
      // itself, and only the first prefix returned is used.
      mq.uriParam(Namespaces.getSubjectURIForNamespace(schemaNs));

      Collection strings = _modelAccess.find(new Class[] { String.class}, mq);
      if (!strings.isEmpty()) {
        prefix = (String) strings.iterator().next();
        _prefixForNamespace.put(schemaNs, prefix);
      }
      else {
        prefix = "unknown";
      }
    }
    return prefix;
  }
}
