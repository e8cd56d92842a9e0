package com.galvofen.fabric.service;

import com.ibm.ws.fabric.catalog.service.g11n.CatalogServiceGlobalization;
import com.ibm.ws.fabric.support.g11n.MLMessage;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.ibm.ws.fabric.support.g11n.logging.Log;
import com.galvofen.fabric.catalog.api.replication.CatalogHistory;
import com.galvofen.fabric.catalog.federation.host.FederatedId;
import com.galvofen.fabric.triples.Arc;
import com.galvofen.framework.model.ModelQuery;
import com.galvofen.framework.model.metadata.MetadataRegistry;
import com.galvofen.framework.model.metadata.PropertyInfo;
import com.galvofen.framework.support.trackingmap.MultiValueMap;
import com.galvofen.framework.triples.TripleStore;
import com.galvofen.framework.triples.VersionInfo;
import com.galvofen.framework.triples.changes.SimpleVersionInfo;
import com.galvofen.framework.triples.changes.TripleChanges;
import com.galvofen.framework.triples.changes.TripleHistory;
import com.galvofen.support.rdf.JavaToRdfMapper;
import com.galvofen.wsf.model.governance.GovernanceOntology;
import com.galvofen.wsf.model.subscriber.SubscriberOntology;
import com.galvofen.wsf.modelstore.DocumentAccess;
import com.galvofen.wsf.modelstore.ModelAccess;
import com.galvofen.wsf.storage.utils.IncomingObject;
import com.galvofen.wsf.storage.utils.IncomingObjectFactory;
import com.galvofen.wsf.storage.utils.RefreshObjectsUtil;
import com.galvofen.wsf.support.types.TypedLexicalValue;
import com.galvofen.wsf.support.uri.CUri;

import java.net.URI;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Catalog access implementation based on a triple store /
 * ModelAccess pair.
 */
public class CatalogAccessImpl implements CatalogAccess {

    private static final Translations TLNS = CatalogServiceGlobalization.getTranslations();
    /**
     * Row types for ModelAccess.find. Every result of a find made with this array is cast to
     * String.
     */
    private static final Class[] STRING_ONLY = new Class[] {String.class};
    private static final Log LOG = CatalogServiceGlobalization.getLog(CatalogAccessImpl.class);
    private static final JavaToRdfMapper J2R = JavaToRdfMapper.getInstance();

    /**
     * The URI of the singular instance that describes the governance catalog.
     */
    private static final URI CATALOG_INSTANCE_URI 
        = URI.create("fc://fabric/gov/catalog-inst#governance-catalog");

    private TripleStore _tripleStore;
    private DocumentAccess _modelStore;
    // state variables
    /** the catalogue's globally-unique identifier. */
    private String _catalogUniqueId;

    // mutators and accessors

    public String getCatalogUniqueId() {
        // Only a found id is cached. With zero or several matches the field stays null, so the
        // query runs again on the next call and null is returned.
        if(_catalogUniqueId == null) {
            ModelAccess ma = _modelStore.asModelAccess();

            // ?_0 is bound to CATALOG_INSTANCE_URI by the uriParam call below.
            String qString = "select ?id where (?_0 <" + GovernanceOntology.Properties.CATALOG_UNIQUE_ID_URI + "> ?id)";
            ModelQuery mq = ma.explicitQuery(TLNS.getMLMessage("service.common.find-catalog-unique-id").toString(), qString);
            mq.uriParam(CATALOG_INSTANCE_URI);
            Collection c = ma.find(STRING_ONLY, mq);
            // Several matches are treated like none, so the id is never picked arbitrarily.
            if(c.size() == 1) {
                _catalogUniqueId = (String) c.iterator().next();
            }
        }
        return _catalogUniqueId;
    }

    /**
     * Utilizes the underlying triple store's facilities to poll for triple changes.
     */
    public CatalogHistory pollChanges(ReplicationContext context) {
        // The client's version is the lower bound of the changes polled.
        long sinceVersion = context.getClientVersion();
        TripleHistory tripleHistory = _tripleStore.pollChanges(sinceVersion);
        
        CatalogHistoryImpl catalogHistory = new CatalogHistoryImpl();
        // No history means nothing to send. The from and to versions both equal the client's
        // version, and the inserts, deletes and refreshes read back as empty sets.
        if (null == tripleHistory) {
            SimpleVersionInfo fromVersion = new SimpleVersionInfo();
            fromVersion.setVersionNumber(sinceVersion);
            catalogHistory.setFromVersion(fromVersion);
            catalogHistory.setToVersion(fromVersion);
        } else {
            TripleChanges changes = tripleHistory.toChanges();
            catalogHistory.setInserts(harvestInserts(changes));    
            catalogHistory.setDeletes(harvestDeletes(changes));    
            catalogHistory.setFromVersion(tripleHistory.getFromVersion());
            catalogHistory.setToVersion(tripleHistory.getToVersion());

            // Refreshes are added only after the inserts and deletes are set.
            if(shouldSendRefreshes(tripleHistory)) {
                catalogHistory.setRefreshes(getRefreshes());
            }
        }
        return catalogHistory;
    }

    /**
     * Refreshes are sent only when both versions are known, the history carries no
     * schema namespace and its to-version is the store's current version.
     */
    private boolean shouldSendRefreshes(TripleHistory tripleHistory) {
        VersionInfo fromVersion = tripleHistory.getFromVersion();
        VersionInfo toVersion = tripleHistory.getToVersion();
        if(fromVersion == null || toVersion == null) {
            return false;
        } else if(toVersion.getSchemaNamespace() != null) {
            return false;
        } else {
            // Refreshes go out only when this history reaches the store's current version, that
            // is, when the client is fully caught up.
            if(_tripleStore.getCurrentVersion() == toVersion.getVersionNumber()) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Gets refresh arcs for every user represented by a role
     * that is in the federated space.
     */
    private Collection getRefreshes() {
        // A HashSet, so the same arc produced twice is sent once.
        Collection updates = new HashSet();
        ModelAccess ma = _modelStore.asModelAccess();

        String q = "select ?user where (?role <" + SubscriberOntology.Properties.REPRESENTS_MEMBER_URI + "> ?user)";
        ModelQuery mq = ma.explicitQuery(TLNS.getMLMessage("service.common.find-users-with-roles").toString(), q);
        // The TreeSet drops duplicate user URIs, so a user represented by several roles is
        // processed once, in sorted order.
        Set uris = new TreeSet(ma.find(STRING_ONLY, mq));

        for(Iterator i = uris.iterator(); i.hasNext(); ) {
            String uri = (String) i.next();
            if(FederatedId.isInFederatedSpace(uri)) {
                addArcsForObject(ma, uri, updates);
            }
        }
        return updates;
    }

    /**
     * Adds refresh arcs for the specified object in the specified model access.
     * @param ma model access.
     * @param uri object uri.
     * @param updates collection to add updates into.
     */
    private void addArcsForObject(ModelAccess ma, String uri, Collection updates) {
        // Registry and properties are read with the same version argument, so the property info
        // matches the values read.
        MetadataRegistry mr = ma.getMetadataRegistry(-1L);
        MultiValueMap mvm = ma.getAllProperties(-1L, URI.create(uri));
        for(Iterator pi = mvm.keySet().iterator(); pi.hasNext(); ) {
            URI puri = (URI) pi.next();
            // Properties with no metadata are skipped, because their range type is needed to
            // convert the values.
            if(mr.hasPropertyInfo(puri)) {
                PropertyInfo pinfo = mr.getPropertyInfo(puri);
                Collection values = mvm.getAll(puri);
                copyPropertyValues(uri, pinfo, values, updates);
            }
        }
    }

    /**
     * Copies property values and adds them to the updates collection
     * @param subj namespace URI of subject in question.
     * @param pinfo property info.
     * @param values values.
     * @param updates collection being updated.
     */
    private void copyPropertyValues(String subj, PropertyInfo pinfo, Collection values, Collection updates) {
        // A single range type is used to convert every value of the property.
        String type = pinfo.getRangeInfo().getOneType().toString();
        CUri scuri = CUri.create(subj);
        for(Iterator vi = values.iterator(); vi.hasNext(); ) {
            // A value that fails conversion, or that does not convert to a TypedLexicalValue, is
            // logged and skipped. The other values still go out.
            try {
                Object value = vi.next();
                TypedLexicalValue tlv = (TypedLexicalValue) J2R.convert(value, type);
                // The arc's predicate is the property's type URI.
                updates.add(Arc.create(scuri, CUri.create(pinfo.getTypeUri().toString()), tlv));
            } catch(RuntimeException rx) {
                LOG.warn(rx.getMessage());
            }
        }
    }

    /**
     * Gets the inserts from a triplestore triple changes
     * @param tripleChanges The changes to be converted.
     * @return The inserts.
     */
    private Collection harvestInserts(TripleChanges tripleChanges){
        Collection tripleInserts = tripleChanges.getInserts();
        // Null becomes an immutable empty set, so callers can iterate without a null check.
        return (null == tripleInserts) ? (Collection) Collections.EMPTY_SET : tripleInserts;
    }

    /**
     * Gets the deletes from a triplestore triple changes
     * @param tripleChanges The changes to be converted
     * @return The deletes
     */
    private Collection harvestDeletes(TripleChanges tripleChanges){
        Collection tripleDeletes = tripleChanges.getDeletes();
        return (null == tripleDeletes) ? (Collection) Collections.EMPTY_SET : tripleDeletes;
    }

    /**
     * Attempts to integrate the provided changes in the contained catalog history into the 
     * ModelAccess.
     */
    public String integrateChanges(CatalogHistory catalogHistory) {
        // Any other CatalogHistory implementation is rejected here, before any change is applied.
        CatalogHistoryImpl impl = coerceToImpl(catalogHistory);
        
        // determine which namespaces to clobber
        Collection replaceNamespaces = impl.getRefreshNamespaces();
        getReplaceURIs(replaceNamespaces);
        
        // generate triple changes
        TripleChanges tripleChanges = new TripleChanges();
        tripleChanges.setInserts(impl.getInserts());
        tripleChanges.setDeletes(impl.getDeletes());

        // Each refresh arc becomes an incoming object built from all refresh values of its
        // subject.
        Set refreshes = getIncomingObjectSet(impl);

        // set up triple history
        TripleHistory tripleHistory = new TripleHistory();
        tripleHistory.copyChanges(tripleChanges);
        tripleHistory.setFromVersion(impl.getFromVersion());
        tripleHistory.setToVersion(impl.getToVersion());

        // integrate changes
        String cookie = RefreshObjectsUtil.integrateAndRefresh(_tripleStore, refreshes, tripleHistory);
        return cookie;
    }

    /**
     * Currently, this always returns an empty set.
     * @param replaceNamespaces
     * @return empty set.
     */
    private Set getReplaceURIs(Collection replaceNamespaces) {
        return Collections.EMPTY_SET;
    }

    /**
     * Converts a catalog history into a collection of incoming objects for refreshing.
     * @param catalogHistory the catalog history to be processed.
     * @return a collection of incoming objects.
     */
    private Set getIncomingObjectSet(CatalogHistoryImpl catalogHistory) {
        Collection refreshes = catalogHistory.getRefreshes();
        Set incomingObjects = new HashSet();

        for(Iterator i = refreshes.iterator(); i.hasNext(); ) {
            Arc refresh = (Arc) i.next();
            CUri subject = refresh.getSubject();
            // getRefreshesByProperty scans every refresh for each arc, so this loop grows with the
            // square of the refresh count.
            Map strictMap = catalogHistory.getRefreshesByProperty(subject.asUri());
            IncomingObject io = IncomingObjectFactory.forStrictMap(subject, strictMap);
            incomingObjects.add(io);
        }

        return incomingObjects;
    }

    /**
     * Throws IllegalArgumentException naming the actual class. A null history fails with a
     * NullPointerException while that message is built.
     */
    private CatalogHistoryImpl coerceToImpl(CatalogHistory history) {
        if (!(history instanceof CatalogHistoryImpl)) {
            MLMessage mlMsg = TLNS.getMLMessage("service.common.unknown-model-access-impl-type-error");
            mlMsg.addArgument(history.getClass().getName());
            throw new IllegalArgumentException(mlMsg.toString());
        }
        return (CatalogHistoryImpl) history;
    }

    /**
     * The result is whatever ModelAccess.applyChanges returns for the wrapped model changes.
     */
    public long applyChanges(CatalogChanges catalogChanges) {
        return _modelStore.asModelAccess().applyChanges(catalogChanges.getModelChanges());
    }

    public CatalogChanges listChanges(String namespaceId) {
        return null;
    }

    /**
     * Both stores must be set before any other method is used. No method checks them for null.
     */
    public void setTripleStore(TripleStore tripleStore) {
        _tripleStore = tripleStore;
    }

    public void setModelStore(DocumentAccess modelStore) {
        _modelStore = modelStore;
    }

    public DocumentAccess getModelStore() {
        return _modelStore;
    }

    public TripleStore getTripleStore() {
        return _tripleStore;
    }
}
