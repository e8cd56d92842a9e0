package com.galvofen.fabric.catalog.federation.stock;

import com.galvofen.fabric.catalog.federation.FederatedObject;
import com.galvofen.fabric.catalog.federation.LocalId;
import com.galvofen.wsf.support.types.TypedLexicalValue;
import com.ibm.tyto.query.model.LikeConstraint;
import com.ibm.tyto.query.model.QueryArc;
import com.ibm.tyto.query.model.QueryNode;
import com.ibm.tyto.query.model.TripleQuery;
import com.ibm.tyto.query.parser.QueryTextParser;

import java.net.URI;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The users of a directory as things of the catalog: subscriber users, whose properties are read
 * from the directory attributes of a person entry.
 */
public final class DirectoryMapping {

    private static final String SUBSCRIBER = "http://www.webifysolutions.com/2005/10/catalog/subscriber#";
    private static final String RDF_TYPE = "http://www.w3.org/1999/02/22-rdf-syntax-ns#type";

    /** The class of the catalog that directory users are things of. */
    public static final URI USER_TYPE = URI.create(SUBSCRIBER + "User");

    /** Directory attribute of each catalog property. */
    private static final Map<String, String> ATTRIBUTES = new LinkedHashMap<String, String>();

    static {
        ATTRIBUTES.put(SUBSCRIBER + "userId", "uid");
        ATTRIBUTES.put(SUBSCRIBER + "firstName", "givenName");
        ATTRIBUTES.put(SUBSCRIBER + "lastName", "sn");
        ATTRIBUTES.put(SUBSCRIBER + "emailAddress", "mail");
    }

    private DirectoryMapping() {
    }

    /** @return the directory attributes that hold the values of catalog properties. */
    public static Collection<String> attributes() {
        return Collections.unmodifiableCollection(ATTRIBUTES.values());
    }

    /**
     * Reads a query of users: its triples have the selected variable as subject and name its
     * type (a user, by <code>rdf:type</code> or <code>wsf:classInstanceOf</code>), a property
     * with a value, or a property whose value is a variable, matched by <code>wsf:ilike</code>
     * or free.
     *
     * @return the patterns, by directory attribute, that the users' entries must match; null
     *         when no user of a directory can match the query
     */
    public static Map<String, AttributePattern> toPatterns(TripleQuery query) {
        String selected = query.getResults().get(0);
        Map<String, AttributePattern> patterns = new LinkedHashMap<String, AttributePattern>();
        for (QueryArc arc : query.getArcs()) {
            TypedLexicalValue predicate = arc.getPredicate().getExact();
            if (!selected.equals(arc.getSubject().getSymbol()) || null == predicate) {
                return null;
            }
            QueryNode object = arc.getObject();
            if (RDF_TYPE.equals(predicate.getLexicalForm())
                    || QueryTextParser.CLASS_INSTANCE_OF.equals(predicate.getLexicalForm())) {
                if (null == object.getExact()
                        || !USER_TYPE.toString().equals(object.getExact().getLexicalForm())) {
                    return null;
                }
                continue;
            }
            String attribute = ATTRIBUTES.get(predicate.getLexicalForm());
            if (null == attribute) {
                return null;
            }
            if (null != object.getExact()) {
                patterns.put(attribute, AttributePattern.exact(object.getExact().getLexicalForm()));
            } else if (object.getConstraint() instanceof LikeConstraint) {
                patterns.put(attribute,
                    AttributePattern.like(((LikeConstraint) object.getConstraint()).getPattern()));
            } else {
                patterns.put(attribute, AttributePattern.like("%"));
            }
        }
        return patterns;
    }

    /**
     * @param attributes the values of an entry's attributes, by attribute
     */
    public static FederatedObject toObject(LocalId id, Map<String, List<String>> attributes) {
        FederatedObject user = new FederatedObject(id);
        user.addValue(RDF_TYPE, TypedLexicalValue.forUri(USER_TYPE));
        for (Map.Entry<String, String> mapped : ATTRIBUTES.entrySet()) {
            List<String> values = attributes.get(mapped.getValue());
            if (null != values) {
                for (String value : values) {
                    user.addValue(mapped.getKey(), TypedLexicalValue.forString(value));
                }
            }
        }
        return user;
    }
}
