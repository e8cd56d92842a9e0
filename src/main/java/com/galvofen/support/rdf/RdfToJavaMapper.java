/*
 * Maps an RDF literal back to a Java value by the local name of its XSD datatype. Plain literals
 * with no datatype become XsdPlain with their language. Datatypes outside the XSD namespace, and
 * XSD types not handled below, come back as the untrimmed lexical form.
 */
package com.galvofen.support.rdf;

import com.galvofen.support.xsd.XsdDateTime;
import com.galvofen.support.xsd.XsdPlain;
import com.galvofen.support.xsd.XsdTime;
import com.galvofen.wsf.support.types.TypedLexicalValue;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Turns RDF values into the Java value their datatype stands for: numbers, booleans,
 * {@link XsdDateTime}, {@link XsdTime}, {@link XsdPlain} for plain literals, and the lexical
 * form for the other datatypes.
 */
public class RdfToJavaMapper {

    private static final String XSD = "http://www.w3.org/2001/XMLSchema#";
    private static final RdfToJavaMapper INSTANCE = new RdfToJavaMapper();

    protected RdfToJavaMapper() {
    }

    public static RdfToJavaMapper getInstance() {
        return INSTANCE;
    }

    public Object convertToCanonical(TypedLexicalValue value) {
        String type = value.getType();
        String lex = value.getLexicalForm();
        if (null == type) {
            return new XsdPlain(lex, value.getLanguage());
        }
        if (!type.startsWith(XSD)) {
            return lex;
        }
        String local = type.substring(XSD.length());
        // Parsing uses the trimmed text, so " 1 " read as xsd:int gives 1.
        String t = lex.trim();
        if ("boolean".equals(local)) {
            // Only "true" and "1" give true; "false", "0" and any other text give false rather
            // than an error.
            return Boolean.valueOf("true".equals(t) || "1".equals(t));
        } else if ("int".equals(local) || "short".equals(local) || "byte".equals(local)
            || "unsignedShort".equals(local) || "unsignedByte".equals(local)) {
            return Integer.valueOf(t);
        } else if ("long".equals(local) || "unsignedInt".equals(local)) {
            return Long.valueOf(t);
        } else if (local.endsWith("nteger") || "unsignedLong".equals(local)) {
            return new BigInteger(t.startsWith("+") ? t.substring(1) : t);
        } else if ("decimal".equals(local)) {
            return new BigDecimal(t);
        } else if ("double".equals(local)) {
            // Turns the XSD spelling back into Java's, e.g. "-INF" parses as negative infinity.
            return Double.valueOf(t.replace("INF", "Infinity"));
        } else if ("float".equals(local)) {
            return Float.valueOf(t.replace("INF", "Infinity"));
        } else if ("dateTime".equals(local)) {
            return XsdDateTime.parse(t);
        } else if ("time".equals(local)) {
            return XsdTime.parse(t);
        }
        return lex;
    }
}
