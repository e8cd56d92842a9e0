/*
 * Lists the supportedEnvironment values of every Catalog in the governance ontology, querying the
 * ModelAccess directly instead of a versioned session. The set is built on first request and kept
 * until discardCached clears it, so later store changes appear only after that call.
 */
package com.galvofen.wsf.engine.dao;

import com.galvofen.framework.model.ModelQuery;
import com.galvofen.wsf.model.governance.GovernanceOntology;
import com.galvofen.wsf.modelstore.ModelAccess;

import java.util.HashSet;
import java.util.Set;

public class CatalogViewImpl extends BaseModelView {

    private static final Class[] STRINGS_ONLY = { String.class };

    public CatalogViewImpl() {
    }

    private Set _supportedEnvironments = null;

    @Override
    public synchronized void discardCached() {
        _supportedEnvironments = null;
        super.discardCached();
    }

    /**
     * Synchronized like discardCached, so a clear cannot interleave with the lazy fill.
     */
    public synchronized Set getSupportedEnvironmentIds() {
        if (_supportedEnvironments == null) {
            _supportedEnvironments = findSupportedEnvironmentIds();
        }

        return _supportedEnvironments;
    }

    private Set findSupportedEnvironmentIds() {
        ModelAccess ma = getModelAccess();

        final String queryString = 
                "SELECT ?e where " +
                "(?c <gov:supportedEnvironment> ?e), " +
                "(?c <rdf:type> <gov:Catalog>)" +
                "USING gov FOR <" +
                GovernanceOntology.ONTOLOGY_NS_URI +
                ">";

        final ModelQuery query = ma.explicitQuery("explicit: engine.environment.supportedByEngine", queryString);

        // Copying into a HashSet drops environment ids repeated across catalogs.
        return new HashSet(ma.find(STRINGS_ONLY, query));
    }

}
