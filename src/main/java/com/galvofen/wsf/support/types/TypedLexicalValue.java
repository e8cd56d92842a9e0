package com.galvofen.wsf.support.types;

import com.galvofen.wsf.support.uri.CUri;

import java.io.Serializable;
import java.net.URI;

/**
 * An RDF value in lexical form: a typed literal (XML Schema type URI and lexical form), a plain
 * literal (no type, optionally a language) or a URI reference (typed
 * <code>xsd:anyURI</code>). Instances are immutable and compare by all three parts.
 */
public final class TypedLexicalValue implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final String XSD_ANY_URI = "http://www.w3.org/2001/XMLSchema#anyURI";
    public static final String XSD_STRING = "http://www.w3.org/2001/XMLSchema#string";

    private final String _type;
    private final String _lexicalForm;
    private final String _language;

    private TypedLexicalValue(String type, String lexicalForm, String language) {
        _type = type;
        _lexicalForm = lexicalForm;
        _language = language;
    }

    /**
     * @param type XML Schema type URI, or null for a plain literal
     * @param lexicalForm the lexical form, never null
     * @param language language tag of a plain literal, or null
     */
    public static TypedLexicalValue create(String type, String lexicalForm, String language) {
        if (null == lexicalForm) {
            throw new IllegalArgumentException("A lexical form is required.");
        }
        return new TypedLexicalValue(type, lexicalForm, language);
    }

    public static TypedLexicalValue createTyped(String type, String lexicalForm) {
        return create(type, lexicalForm, null);
    }

    public static TypedLexicalValue createPlain(String lexicalForm, String language) {
        return create(null, lexicalForm, language);
    }

    public static TypedLexicalValue forUri(CUri uri) {
        return createTyped(XSD_ANY_URI, uri.toString());
    }

    public static TypedLexicalValue forUri(URI uri) {
        return createTyped(XSD_ANY_URI, uri.toString());
    }

    public static TypedLexicalValue forString(String value) {
        return createTyped(XSD_STRING, value);
    }

    public String getType() {
        return _type;
    }

    public String getLexicalForm() {
        return _lexicalForm;
    }

    public String getLanguage() {
        return _language;
    }

    public boolean equals(Object o) {
        if (!(o instanceof TypedLexicalValue)) {
            return false;
        }
        TypedLexicalValue other = (TypedLexicalValue) o;
        return _lexicalForm.equals(other._lexicalForm) && same(_type, other._type)
            && same(_language, other._language);
    }

    public int hashCode() {
        return _lexicalForm.hashCode() ^ (null == _type ? 0 : _type.hashCode());
    }

    /**
     * Turtle-like form, e.g. <code>"5"^^&lt;...#int&gt;</code> or <code>"text"@en</code>.
     */
    public String toString() {
        StringBuffer buf = new StringBuffer().append('"').append(_lexicalForm).append('"');
        if (null != _type) {
            buf.append("^^<").append(_type).append('>');
        } else if (null != _language && _language.length() > 0) {
            buf.append('@').append(_language);
        }
        return buf.toString();
    }

    private static boolean same(Object a, Object b) {
        return null == a ? null == b : a.equals(b);
    }
}
