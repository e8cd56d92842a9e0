package com.galvofen.fabric.catalog.federation;

import com.galvofen.wsf.support.types.TypedLexicalValue;
import com.ibm.tyto.query.model.TripleQuery;
import com.ibm.tyto.query.parser.QueryParameter;
import com.ibm.tyto.query.parser.QueryTextParser;
import com.ibm.ws.fabric.catalogstore.g11n.CatalogStoreGlobalization;
import com.ibm.ws.fabric.support.g11n.MLMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A query of federated sources: a query defined under a name (see
 * {@link com.ibm.ws.fabric.model.federation.link.ModelFederationInitializerLink}), with its
 * parameters <code>?_0</code>, <code>?_1</code>, ... bound to series of values.
 */
public class FederatedQuery {

    private static final String PARAMETER = "?_";

    private static final Map<String, String> DEFINITIONS = new ConcurrentHashMap<String, String>();

    private final String _name;
    private final Map<String, List<TypedLexicalValue>> _parameters =
        new HashMap<String, List<TypedLexicalValue>>();

    public FederatedQuery(String name) {
        _name = name;
    }

    /**
     * Defines a query for every federated source, in the text of the model store's queries.
     */
    public static void registerDefinition(String name, String text) {
        DEFINITIONS.put(name, text);
    }

    public String getName() {
        return _name;
    }

    /**
     * @param values the series of values of the parameter; the query takes its first value
     */
    public void setParameter(String name, List<TypedLexicalValue> values) {
        _parameters.put(name, values);
    }

    /**
     * @return the query's definition with its parameters bound
     * @throws IllegalStateException when no query is defined under the name
     */
    public TripleQuery toTripleQuery() {
        String text = DEFINITIONS.get(_name);
        if (null == text) {
            MLMessage msg = CatalogStoreGlobalization.getTranslations().getMLMessage(
                "catalogstore.federation.no-query-definition");
            msg.addArgument(_name);
            throw new IllegalStateException(msg.toString());
        }
        List<QueryParameter> bound = new ArrayList<QueryParameter>();
        for (int i = 0; _parameters.containsKey(PARAMETER + i); i++) {
            List<TypedLexicalValue> series = _parameters.get(PARAMETER + i);
            bound.add(series.isEmpty() ? QueryParameter.wildcard()
                : QueryParameter.literal(series.get(0)));
        }
        return QueryTextParser.parse(text, bound);
    }
}
