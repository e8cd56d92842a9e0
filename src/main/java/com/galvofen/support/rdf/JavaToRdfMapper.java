/*
 * Maps Java objects to RDF literals, the reverse of RdfToJavaMapper. The one-argument convert
 * passes typed literals through, types URIs as xsd:anyURI and XsdPlain values as plain literals,
 * and otherwise pairs a datatype from typeOf with text from lexical. The two-argument convert
 * takes the datatype from the caller. The shared instance holds no state.
 */
package com.galvofen.support.rdf;

import com.galvofen.support.xsd.XsdDateTime;
import com.galvofen.support.xsd.XsdPlain;
import com.galvofen.support.xsd.XsdTime;
import com.galvofen.wsf.support.types.TypedLexicalValue;
import com.galvofen.wsf.support.uri.CUri;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URI;
import java.util.Calendar;
import java.util.Date;

/**
 * Turns Java values into RDF values, the inverse of {@link RdfToJavaMapper}.
 */
public class JavaToRdfMapper {

    /**
     * Joined to the local names from typeOf, e.g. "long" gives the full xsd:long URI.
     */
    private static final String XSD = "http://www.w3.org/2001/XMLSchema#";
    private static final JavaToRdfMapper INSTANCE = new JavaToRdfMapper();

    protected JavaToRdfMapper() {
    }

    public static JavaToRdfMapper getInstance() {
        return INSTANCE;
    }

    /**
     * @return the value, typed after its Java class.
     */
    public TypedLexicalValue convert(Object value) {
        if (value instanceof TypedLexicalValue) {
            return (TypedLexicalValue) value;
        } else if (value instanceof CUri || value instanceof URI) {
            return TypedLexicalValue.createTyped(TypedLexicalValue.XSD_ANY_URI, value.toString());
        } else if (value instanceof XsdPlain) {
            XsdPlain p = (XsdPlain) value;
            return TypedLexicalValue.createPlain(p.getLexical(), p.getLanguage());
        }
        return TypedLexicalValue.createTyped(XSD + typeOf(value), lexical(value));
    }

    /**
     * @return the value in the lexical space of the given datatype.
     */
    public Object convert(Object value, String xsdType) {
        if (value instanceof TypedLexicalValue) {
            return value;
        }
        // xsdType is used as given, but the text still follows the value's Java class, so a Date
        // yields an xsd:dateTime form whatever type is named.
        return TypedLexicalValue.createTyped(xsdType, lexical(value));
    }

    private static String typeOf(Object value) {
        // Short and Byte map to xsd:int. Null and any class not listed become xsd:string, null
        // with the text "null".
        if (value instanceof Boolean) {
            return "boolean";
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return "int";
        } else if (value instanceof Long) {
            return "long";
        } else if (value instanceof BigInteger) {
            return "integer";
        } else if (value instanceof BigDecimal) {
            return "decimal";
        } else if (value instanceof Double) {
            return "double";
        } else if (value instanceof Float) {
            return "float";
        } else if (value instanceof Date || value instanceof Calendar) {
            return "dateTime";
        } else if (value instanceof XsdTime) {
            return "time";
        }
        return "string";
    }

    private static String lexical(Object value) {
        if (value instanceof Date) {
            return new XsdDateTime((Date) value).toString();
        } else if (value instanceof Calendar && !(value instanceof XsdDateTime)) {
            return new XsdDateTime(((Calendar) value).getTimeInMillis()).toString();
        } else if (value instanceof Double || value instanceof Float) {
            // XSD spells infinity INF, so positive infinity gives "INF" and negative gives "-INF";
            // NaN is already the XSD form.
            return value.toString().replace("Infinity", "INF");
        }
        return String.valueOf(value);
    }
}
