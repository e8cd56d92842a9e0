/*
 * Converts a TypedLexicalValue to the Java type the caller asks for. Common wrapper and number
 * types are parsed directly from the lexical form. Any other type comes from RdfToJavaMapper's
 * canonical value and is checked against the requested type.
 */
package com.ibm.ws.fabric.triples.mappers;

import com.galvofen.support.rdf.RdfToJavaMapper;
import com.galvofen.wsf.support.types.TypedLexicalValue;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Reads stored values as a Java type the caller asks for.
 */
public final class StorageRdfToJava {

    private static final StorageRdfToJava INSTANCE = new StorageRdfToJava();

    private StorageRdfToJava() {
    }

    public static StorageRdfToJava getInstance() {
        return INSTANCE;
    }

    public Object convert(TypedLexicalValue value, Class type) {
        // The trimmed form is used for parsing, but String gets the untrimmed form: " 42 " gives
        // Long 42, yet the String " 42 ".
        String lex = value.getLexicalForm().trim();
        if (String.class == type) {
            return value.getLexicalForm();
        } else if (Long.class == type) {
            // Text that does not parse throws NumberFormatException, as do the Integer, Double,
            // BigInteger and BigDecimal branches.
            return Long.valueOf(lex);
        } else if (Integer.class == type) {
            return Integer.valueOf(lex);
        } else if (Boolean.class == type) {
            // Only "true" or "1" give true; "TRUE", "yes" or any other text give false without an
            // error.
            return Boolean.valueOf("true".equals(lex) || "1".equals(lex));
        } else if (Double.class == type) {
            return Double.valueOf(lex);
        } else if (BigInteger.class == type) {
            return new BigInteger(lex);
        } else if (BigDecimal.class == type) {
            return new BigDecimal(lex);
        }
        Object canonical = RdfToJavaMapper.getInstance().convertToCanonical(value);
        // A null canonical value fails this check too, so it is reported as a type mismatch.
        if (!type.isInstance(canonical)) {
            throw new IllegalArgumentException(value + " is not a " + type.getName());
        }
        return canonical;
    }
}
