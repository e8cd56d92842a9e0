package com.ibm.websphere.fabric.types;

import java.io.Serializable;

/**
 * A value in its lexical form together with the URI of its XML Schema type, e.g.
 * {@code "true"} typed {@code http://www.w3.org/2001/XMLSchema#boolean}. Two typed values are
 * equal when both the lexical value and the type are.
 */
public class TypedValue implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Namespace of the XML Schema data types, with the '#' that precedes a type name. */
    public static final String XSD_NS = "http://www.w3.org/2001/XMLSchema#";

    public static final String XSD_STRING = XSD_NS + "string";
    public static final String XSD_BOOLEAN = XSD_NS + "boolean";
    public static final String XSD_ANY_URI = XSD_NS + "anyURI";

    private final String _value;
    private final String _xsdType;

    /**
     * A string-typed value.
     *
     * @param value the value
     */
    public TypedValue(String value) {
        this(value, XSD_STRING);
    }

    /**
     * @param value the lexical value
     * @param xsdTypeUri the URI of its XML Schema type
     */
    public TypedValue(String value, String xsdTypeUri) {
        _value = value;
        _xsdType = xsdTypeUri;
    }

    public static TypedValue createStringTyped(String value) {
        return new TypedValue(value, XSD_STRING);
    }

    public static TypedValue createBooleanTyped(String value) {
        return new TypedValue(value, XSD_BOOLEAN);
    }

    public static TypedValue createUriTyped(String value) {
        return new TypedValue(value, XSD_ANY_URI);
    }

    /**
     * @return the lexical value
     */
    public String getValue() {
        return _value;
    }

    /**
     * @return the URI of the value's XML Schema type
     */
    public String getXsdType() {
        return _xsdType;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TypedValue)) {
            return false;
        }
        TypedValue that = (TypedValue) o;
        return eq(_value, that._value) && eq(_xsdType, that._xsdType);
    }

    @Override
    public int hashCode() {
        return (_value == null ? 0 : _value.hashCode()) * 31
            + (_xsdType == null ? 0 : _xsdType.hashCode());
    }

    /**
     * @return the lexical value
     */
    @Override
    public String toString() {
        return _value;
    }

    private static boolean eq(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
