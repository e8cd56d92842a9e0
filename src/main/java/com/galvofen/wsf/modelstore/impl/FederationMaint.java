package com.galvofen.wsf.modelstore.impl;

import com.galvofen.fabric.catalog.federation.FederatedObject;
import com.galvofen.fabric.catalog.federation.FederatedQuery;
import com.galvofen.fabric.catalog.federation.FederatedSource;
import com.galvofen.fabric.catalog.federation.LocalId;
import com.galvofen.fabric.catalog.federation.host.FederatedId;
import com.galvofen.fabric.catalog.federation.stock.SeriesUtils;
import com.galvofen.fabric.triples.Statement;
import com.galvofen.wsf.support.types.TypedLexicalValue;
import com.galvofen.wsf.support.uri.CUri;
import com.ibm.tyto.query.parser.QueryParameter;
import com.ibm.ws.fabric.modelstore.g11n.ModelStoreGlobalization;
import com.ibm.ws.fabric.support.g11n.MLMessage;
import com.ibm.ws.fabric.support.g11n.logging.Log;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The federated sources of a model store, by name: the outside sources (user directories) whose
 * things federation adds to those of the store. Their things are in the federated space
 * ({@link FederatedId}); a source that fails is logged and answers nothing.
 */
public class FederationMaint {

    private static final Log LOG = ModelStoreGlobalization.getLog(FederationMaint.class);

    private final Map<String, FederatedSource> _sources =
        new LinkedHashMap<String, FederatedSource>();

    /**
     * @throws IllegalStateException when a source is registered under the name already
     */
    public synchronized void registerSource(String name, FederatedSource source) {
        if (_sources.containsKey(name)) {
            MLMessage msg = ModelStoreGlobalization.getTranslations().getMLMessage(
                "modelstore.federation.source-registered");
            msg.addArgument(name);
            throw new IllegalStateException(msg.toString());
        }
        _sources.put(name, source);
    }

    public synchronized void unregisterSource(String name) {
        _sources.remove(name);
    }

    /** @return the registered sources by name, in the order they were registered. */
    public synchronized Map<String, FederatedSource> getSources() {
        return Collections.unmodifiableMap(new LinkedHashMap<String, FederatedSource>(_sources));
    }

    /**
     * Asks each source a federated query, its parameters bound as those of the model store's
     * query of the name.
     *
     * @return the URIs of the things that the sources found
     */
    public List<URI> find(String queryName, List<QueryParameter> parameters) {
        List<URI> found = new ArrayList<URI>();
        for (Map.Entry<String, FederatedSource> source : getSources().entrySet()) {
            FederatedQuery query = new FederatedQuery(queryName);
            for (int i = 0; i < parameters.size(); i++) {
                TypedLexicalValue value = parameters.get(i).getValue();
                query.setParameter("?_" + i, null == value
                    ? Collections.<TypedLexicalValue>emptyList() : SeriesUtils.forValue(value));
            }
            try {
                for (LocalId id : source.getValue().perform(query)) {
                    found.add(FederatedId.create(source.getKey(), id));
                }
            } catch (RuntimeException e) {
                failed(source.getKey(), e);
            }
        }
        return found;
    }

    /**
     * @return the statements of a thing in the federated space, read from its source (none when
     *         the source has no such thing); null when its source is not registered
     */
    public List<Statement> load(URI uri) {
        String name = FederatedId.getSourceName(uri.toString());
        FederatedSource source = getSources().get(name);
        if (null == source) {
            return null;
        }
        List<Statement> statements = new ArrayList<Statement>();
        try {
            FederatedObject thing =
                source.lookupUnconditionally(FederatedId.getLocalId(uri.toString()));
            for (String p : null == thing ? Collections.<String>emptySet()
                    : thing.getPropertyUris()) {
                for (Object value : thing.getValues(p)) {
                    statements.add(new Statement(CUri.create(uri), CUri.create(p),
                        (TypedLexicalValue) value, -1L, null));
                }
            }
        } catch (RuntimeException e) {
            statements.clear();
            failed(name, e);
        }
        return statements;
    }

    private static void failed(String sourceName, RuntimeException e) {
        MLMessage msg = ModelStoreGlobalization.getTranslations().getMLMessage(
            "modelstore.federation.source-failed");
        msg.addArgument(sourceName);
        msg.addArgument(e.getMessage());
        LOG.warn(msg);
    }
}
