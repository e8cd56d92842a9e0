/*
 * Holds a plain RDF literal, its text plus an optional language tag, as produced by
 * RdfToJavaMapper and read by JavaToRdfMapper.
 */
package com.galvofen.support.xsd;

/**
 * A plain literal: text with an optional language tag.
 */
public class XsdPlain {

    private final String _lexical;
    private final String _language;

    public XsdPlain(String lexical, String language) {
        _lexical = lexical;
        _language = language;
    }

    public String getLexical() {
        return _lexical;
    }

    public String getLanguage() {
        return _language;
    }

    public boolean equals(Object o) {
        if (!(o instanceof XsdPlain)) {
            return false;
        }
        XsdPlain p = (XsdPlain) o;
        // Two null languages count as equal. hashCode uses only the text, which stays consistent
        // because equal values share their text.
        return _lexical.equals(p._lexical)
            && (null == _language ? null == p._language : _language.equals(p._language));
    }

    public int hashCode() {
        return _lexical.hashCode();
    }

    public String toString() {
        return _lexical;
    }
}
