/*
 * Describes, for one datatype, where its values are stored and how a value becomes a row bean with
 * a lookup hash. The constructor picks the URI table and UriBean for anyURI, and the literal table
 * and LiteralBean for every other type, including the null type of plain literals.
 * createBeanForJavaValue builds the bean from the value's text and sets its hash through toHashed
 * from that same text, so the stored text and its hash always agree. All fields are final and set
 * once.
 */
package com.galvofen.wsf.triples.beans.metadata;

import com.galvofen.wsf.support.types.TypedLexicalValue;
import com.galvofen.wsf.support.uri.CUri;
import com.galvofen.wsf.triples.beans.LiteralBean;
import com.galvofen.wsf.triples.beans.NamespaceBean;
import com.galvofen.wsf.triples.beans.ObjectBean;
import com.galvofen.wsf.triples.beans.UriBean;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * How values of one datatype are stored: the value table, the bean class of its rows and the
 * type code that statements carry for the datatype. Values are kept in their lexical form and
 * found by its SHA-1 hash.
 */
public final class ValueTypeProfile {

    public static final String URI_TABLE = "w_uri";
    public static final String LITERAL_TABLE = "w_literal";

    private final String _xsdType;
    private final Integer _typeCode;
    private final String _tableName;
    private final Class _persistentClass;

    public ValueTypeProfile(String xsdType, Integer typeCode) {
        _xsdType = xsdType;
        _typeCode = typeCode;
        // Comparing from the constant side makes a null type, a plain literal, simply fall to the
        // literal table.
        boolean uri = TypedLexicalValue.XSD_ANY_URI.equals(xsdType);
        _tableName = uri ? URI_TABLE : LITERAL_TABLE;
        _persistentClass = uri ? UriBean.class : LiteralBean.class;
    }

    /**
     * @return the XML Schema type URI, or null for plain literals.
     */
    public String getXsdType() {
        return _xsdType;
    }

    public Integer getTypeCode() {
        return _typeCode;
    }

    public String getTableName() {
        return _tableName;
    }

    public Class getPersistentClass() {
        return _persistentClass;
    }

    /**
     * The double quotes let the name go straight into SQL as a quoted identifier, which keeps its
     * exact upper-case spelling.
     */
    public String getHashFieldName() {
        return "\"HASH\"";
    }

    /**
     * Every datatype is handled as its lexical string; no parsing into numbers or dates happens
     * here.
     */
    public Object asJavaValue(TypedLexicalValue value) {
        return value.getLexicalForm();
    }

    public Object toHashed(Object javaValue) {
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-1");
            // A null value fails here with a NullPointerException; SHA-1 gives 20 bytes, so the
            // result is 40 hex characters.
            byte[] digest = sha.digest(javaValue.toString().getBytes("UTF-8"));
            StringBuffer hex = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                // OR-ing in 0x100 and dropping the first character keeps a leading zero: byte 0x0a
                // gives "10a", then "0a".
                hex.append(Integer.toHexString((digest[i] & 0xff) | 0x100).substring(1));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java requires every platform to support SHA-1 and UTF-8, so these two catches turn
            // checked exceptions into unchecked ones.
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public ObjectBean createBeanForJavaValue(Object javaValue) {
        String lexical = javaValue.toString();
        ObjectBean bean;
        if (UriBean.class == _persistentClass) {
            UriBean uri = new UriBean();
            uri.setUri(lexical);
            // Only the namespace text is known here; its id stays null until the namespace row is
            // looked up or stored.
            uri.setNamespace(new NamespaceBean(null,
                CUri.create(lexical).getNamespaceUri().toString()));
            bean = uri;
        } else {
            LiteralBean literal = new LiteralBean();
            literal.setSmall(lexical);
            bean = literal;
        }
        bean.setHash((String) toHashed(javaValue));
        return bean;
    }

    public String toString() {
        // With the registry's codes, the plain-literal profile prints as "profile 3 (null)".
        return "profile " + _typeCode + " (" + _xsdType + ")";
    }
}
