package com.galvofen.fabric.catalogstore.impl;

import com.ibm.ws.fabric.catalogstore.g11n.CatalogStoreGlobalization;
import com.ibm.ws.fabric.support.g11n.MLMessage;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.ibm.ws.fabric.support.g11n.logging.Log;
import com.ibm.ws.fabric.vmm.VmmFederatedSource;
import com.galvofen.fabric.catalog.federation.ldap.LDAPFederatedSource;
import com.galvofen.fabric.catalogstore.GovernanceAccess;
import com.galvofen.fabric.catalogstore.ICatalogStore;
import com.galvofen.framework.model.ModelQuery;
import com.galvofen.framework.triples.TripleStore;
import com.galvofen.wsf.model.governance.GovernanceOntology;
import com.galvofen.wsf.model.governance.ILDAPSourceRegistration;
import com.galvofen.wsf.modelstore.DocumentAccess;
import com.galvofen.wsf.modelstore.InstanceAccess;
import com.galvofen.wsf.modelstore.InterfaceFamily;
import com.galvofen.wsf.modelstore.ModelAccess;
import com.galvofen.wsf.modelstore.SessionMode;
import com.galvofen.wsf.modelstore.impl.ModelAccessImpl;
import com.galvofen.wsf.modelstore.typefamily.ResourceListedInterfaceFamily;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Implementation of the Catalog Store. 
 */
public class CatalogStoreImpl implements ICatalogStore {
  private static final Translations TLNS = CatalogStoreGlobalization.getTranslations();
  private static final Log LOG = CatalogStoreGlobalization.getLog(CatalogStoreImpl.class);  

  /** Default interface file used when not configured. */
  private static final String INTERFACE_FILE =
    "/com/galvofen/wsf/model/core-interfaces.txt";

  /** NS used for default interface mapping file. */
  private static final String FAKE_NS = "http://fake-ns#";

  /** Default interface mappings. */
  private static final InterfaceFamily IFACE_FAMILY =
    new ResourceListedInterfaceFamily(INTERFACE_FILE, FAKE_NS);
  
  /** The federated source names that have been registered */
  private final Set<String> _knownSources = new HashSet<String>();

  private DocumentAccess _governanceDocumentAccess;
  private TripleStore _governanceTripleStore;
  private DocumentAccess _runtimeDocumentAccess;
  private TripleStore _runtimeTripleStore;
  private volatile boolean _ldapFederationEnabled;
  private volatile boolean _vmmFederationEnabled;
  /**
   * Filled lazily by getCatalogUniqueId and never cleared once set.
   */
  private String _catalogUniqueId;
  
  /**
   * {@inheritDoc}
   */
  public void initialize() {
    // The governance model store, which the client API and the SDK services read, federates the
    // sources registered with the runtime model store.
    coerceToImpl(_governanceDocumentAccess.asModelAccess()).setFederationMaint(
        coerceToImpl(_runtimeDocumentAccess.asModelAccess()).getFederationMaint());
    // The runtime model store must be set before this call when federation is enabled, because the
    // refresh dereferences it.
    refreshFederatedSources();
  }
  
  @Override
  public String getCatalogUniqueId() {
    // Calls are not synchronized, so concurrent first calls may each run the query. They store the
    // same value.
    if(_catalogUniqueId==null) {
        ModelAccess ma = _runtimeDocumentAccess.asModelAccess();
        // Immediately obtain the catalog ID...strictly, this should always be the one and only 
        // Catalog object with a known Instance URI.
        String qString = "select ?id where (?_0 <" + 
            GovernanceOntology.Properties.CATALOG_UNIQUE_ID_URI + "> ?id)";
        ModelQuery mq = ma.explicitQuery(TLNS.getMLMessage("catalogstore.common.find-catalog-unique-id").toString(), 
                qString);
        // Binds ?_0 to the catalog instance URI, so only that object's id property is read.
        mq.uriParam(CATALOG_INSTANCE_URI);

        @SuppressWarnings("unchecked")
        Collection<String> c = ma.find(new Class[]{String.class}, mq);
        // Zero or several matches leave the id null. This call returns null and the query runs
        // again on the next call.
        if(c.size()==1)
          _catalogUniqueId=c.iterator().next();
    }
    return _catalogUniqueId;
  }

  public void refreshFederatedSources() {
    // With both flags off nothing happens. Sources registered earlier are not unregistered here.
    if(isFederationEnabled()) {
      MLMessage msg = TLNS.getMLMessage("catalogstore.common.registering-federated-sources");
      LOG.info(msg);
      ModelAccess ma = _runtimeDocumentAccess.asModelAccess();
      // LDAP runs before VMM. An exception from LDAP registration propagates out and the VMM
      // source is not attempted.
      if(_ldapFederationEnabled) {
        registerLdapSources(ma);
      }
      
      if(_vmmFederationEnabled) {
        registerVMMSource(ma);
      }
    }
  }
  
  /**
   * Registers a single VMM federated source.
   * @param ma The {@link ModelAccess} instance reflecting the runtime data store.
   */
  private void registerVMMSource(ModelAccess ma) {
    // Shares the lock with LDAP registration, so the check, unregister and register steps on
    // _knownSources never interleave.
    synchronized (_knownSources) {
      ModelAccessImpl impl = coerceToImpl(ma);
      // This fixed name shares the name space with LDAP external source names. An LDAP
      // registration with this name and the VMM source replace each other.
      String sourceName="ldap-bootstrap";
        
      // Drops the earlier registration so a repeat refresh replaces the source instead of
      // registering the name twice.
      if (_knownSources.contains(sourceName)) {
        impl.getFederationMaint().unregisterSource(sourceName);
      }

      try {
        VmmFederatedSource src = new VmmFederatedSource();
        src.initialize(null);
        try {
          // Covers a registration under this name that _knownSources does not record.
          impl.getFederationMaint().registerSource(sourceName, src);
        }
        catch (IllegalStateException ise) {
          // the source is still registered: replace it
          impl.getFederationMaint().unregisterSource(sourceName);
          impl.getFederationMaint().registerSource(sourceName, src);
        }
        
        // Recorded only after registration succeeds.
        _knownSources.add(sourceName);
        
      }
      catch (RuntimeException rx) { 
        // the VMM feature may be missing or misconfigured
        LOG.error(TLNS.getSnippet("catalogstore.common.vmm-unavailable-error"));
        // The stack trace goes only to debug. The error is swallowed so startup continues without
        // VMM.
        LOG.debug(TLNS.getSnippet("catalogstore.common.vmm-unavailable-error"), rx);
      }
    }
    
  }

  /**
   * This method gathers all of the ldap source registrations from the runtime store
   * and registers them as federated sources.
   *
   * @param ma The {@link ModelAccess} instance reflecting the runtime data store.
   */
  private void registerLdapSources(final ModelAccess ma) {
    synchronized (_knownSources) {
      Collection<? extends ILDAPSourceRegistration> sourceRegistrations = getLdapSourceRegistrations(ma);
      MLMessage mlMsg = TLNS.getMLMessage("catalogstore.common.handling-ldap-sources");
      // Logs the number of registrations found, zero included.
      mlMsg.addArgument(sourceRegistrations.size());
      LOG.info(mlMsg);
      ModelAccessImpl impl = coerceToImpl(ma);

      for (ILDAPSourceRegistration registration : sourceRegistrations) {
        String sourceName = registration.getExternalSourceName();
        
        // Re-registers on every refresh, so changed registration settings take effect.
        if (_knownSources.contains(sourceName)) {
          // drop the earlier registration before registering the source again
          impl.getFederationMaint().unregisterSource(sourceName);
        }
        
        LDAPFederationSettings settings = new LDAPFederationSettings();
        settings.setSourceRegistration(registration);
        LDAPFederatedSource ldapFds = new LDAPFederatedSource();
        ldapFds.initialize(settings);

        // No catch here, unlike VMM. A failure stops the loop and leaves the remaining
        // registrations unregistered.
        impl.getFederationMaint().registerSource(sourceName, ldapFds);
        _knownSources.add(sourceName);
      }
    }
  }

  /**
   * Helper method that retrieves a Collection of ILDAPSourceRegistration metabeans. These
   * will be the ldap registrations that have been saved to the RDF store with the
   * Governance:LDAPSourceRegistration object type.
   *
   * @param ma ModelAccess instance tied to the resource store we will be querying.
   * @return Collection of metabeans describing the ldap registrations.
   */
  @SuppressWarnings("unchecked")
private Collection<? extends ILDAPSourceRegistration> getLdapSourceRegistrations(final ModelAccess ma) {
    String lsr = "http://www.webifysolutions.com/2005/10/catalog/governance#LDAPSourceRegistration";
    String rdqlQuery = "SELECT ?s WHERE (?s <rdf:type> <" + lsr + ">)";
    ModelQuery query = ma.explicitQuery(TLNS.getMLMessage("catalogstore.common.find-federated-sources").toString(), rdqlQuery);
    // Read-only session using the default interface mappings.
    return createSession(ma).find(ILDAPSourceRegistration.class, query);
  }

  /**
   * Casts the ModelAccess to its implementation class so that its federation
   * methods can be used.
   * @param ma the ModelAccess to cast
   * @return the ModelAccess as a ModelAccessImpl
   */
  private static ModelAccessImpl coerceToImpl(ModelAccess ma) {
    // Only ModelAccessImpl exposes getFederationMaint. A null argument fails with
    // NullPointerException from getClass rather than IllegalArgumentException.
    if (!(ma instanceof ModelAccessImpl) ) {
      MLMessage mlMsg = TLNS.getMLMessage("catalogstore.common.unknown-model-access-impl-type-error");
      mlMsg.addArgument(ma.getClass().getName());
      throw new IllegalArgumentException(mlMsg.toString());
    }
    return (ModelAccessImpl) ma;
  }
  
  /**
   * Create a read-only ModelAccess InstanceAccess session.
   * @return A new InstanceAccess session
   */
  private InstanceAccess createSession(ModelAccess ma) {
    return ma.createSession(-1, SessionMode.READ_ONLY_SESSION, IFACE_FAMILY);
  }

  /**
   * {@inheritDoc}
   */
  public GovernanceAccess getGovernanceAccess() {
    // A new instance on each call, so its prefix cache lasts only as long as the caller keeps it.
    GovernanceAccessImpl governanceAccess = new GovernanceAccessImpl();
    governanceAccess.setModelAccess(_runtimeDocumentAccess.asModelAccess());
    return governanceAccess;
  }
  
  /**
   * @return the documentAccess
   */
  public DocumentAccess getGovernanceModelStore() {
    return _governanceDocumentAccess;
  }

  /**
   * @param documentAccess the documentAccess to set
   */
  public void setGovernanceModelStore(DocumentAccess documentAccess) {
    _governanceDocumentAccess = documentAccess;
  }


  /**
   * @return the tripleStore
   */
  public TripleStore getGovernanceTripleStore() {
    return _governanceTripleStore;
  }

  /**
   * @param governanceTripleStore the tripleStore to set
   */
  public void setGovernanceTripleStore(TripleStore governanceTripleStore) {
    _governanceTripleStore = governanceTripleStore;
  }
  
  /**
   * @return the documentAccess
   */
  public DocumentAccess getRuntimeModelStore() {
    return _runtimeDocumentAccess;
  }

  /**
   * @param documentAccess the documentAccess to set
   */
  public void setRuntimeModelStore(DocumentAccess documentAccess) {
    _runtimeDocumentAccess = documentAccess;
  }


  /**
   * @return the tripleStore
   */
  public TripleStore getRuntimeTripleStore() {
    return _runtimeTripleStore;
  }

  /**
   * @param runtimeTripleStore the tripleStore to set
   */
  public void setRuntimeTripleStore(TripleStore runtimeTripleStore) {
    _runtimeTripleStore = runtimeTripleStore;
  }
  
  @Override
  public boolean isFederationEnabled() {
    return(_ldapFederationEnabled || _vmmFederationEnabled);
  }
  
  /**
   * Set enablement of federation
   * @param enableFederation whether LDAP and VMM federation are enabled
   */
  public void setEnableFederation(final Boolean enableFederation) {
    // Setting both flags does not register sources; call refreshFederatedSources. A null argument
    // throws NullPointerException on unboxing.
    _ldapFederationEnabled=enableFederation;
    _vmmFederationEnabled=enableFederation;
  }

  /**
   * Provides individual enable/disable control
   * @param ldapEnabled whether LDAP federation is enabled
   * @param vmmEnabled whether VMM federation is enabled
   */
  public void setFederationEnabled(
		  final boolean ldapEnabled,
		  final boolean vmmEnabled) {
		  
	    // Refreshes only on an off-to-on transition. Turning VMM on while LDAP is already on
	    // registers nothing until refreshFederatedSources is called. Disabling unregisters
	    // nothing.
	    final boolean before = isFederationEnabled();
	    _ldapFederationEnabled=ldapEnabled;
	    _vmmFederationEnabled=vmmEnabled;
	    
	    if (!before) {
	      refreshFederatedSources();
	    }
	  }
}
