package com.ibm.tyto.query.parser;

import com.galvofen.support.rdf.JavaToRdfMapper;
import com.galvofen.wsf.support.types.TypedLexicalValue;

/**
 * The value bound to a parameter <code>?_N</code> of a query text: a literal, a URI, or a
 * wildcard that leaves the parameter free.
 */
public final class QueryParameter {

    private static final QueryParameter WILDCARD = new QueryParameter(null);

    private final TypedLexicalValue _value;

    private QueryParameter(TypedLexicalValue value) {
        _value = value;
    }

    /**
     * @param value a Java value, typed after its class (a String is an <code>xsd:string</code>,
     *     a URI an <code>xsd:anyURI</code>), or a {@link TypedLexicalValue} taken as it is
     */
    public static QueryParameter literal(Object value) {
        return new QueryParameter(JavaToRdfMapper.getInstance().convert(value));
    }

    /**
     * @param uri a String, {@link java.net.URI} or {@link com.galvofen.wsf.support.uri.CUri}
     */
    public static QueryParameter uri(Object uri) {
        return new QueryParameter(TypedLexicalValue.createTyped(TypedLexicalValue.XSD_ANY_URI,
            uri.toString()));
    }

    public static QueryParameter wildcard() {
        return WILDCARD;
    }

    /**
     * @return the bound value, or null for a wildcard.
     */
    public TypedLexicalValue getValue() {
        return _value;
    }

    public String toString() {
        return null == _value ? "*" : _value.toString();
    }
}
