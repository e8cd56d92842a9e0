package com.galvofen.wsf.triples.beans.metadata;

import com.galvofen.wsf.triples.dao.converters.UnsupportedContentException;

import java.util.HashMap;
import java.util.Map;

/**
 * The value profiles of the 6.2 store: one per supported datatype, plus plain literals (null
 * type), which keep no language. Type codes are positions in this list and are stored, so the
 * list only grows at its end.
 */
public final class ProfileRegistry {

    private static final String XSD = "http://www.w3.org/2001/XMLSchema#";

    private static final String[] TYPES = {
        XSD + "anyURI", XSD + "string", null, XSD + "boolean", XSD + "decimal",
        XSD + "integer", XSD + "long", XSD + "int", XSD + "short", XSD + "byte",
        XSD + "nonNegativeInteger", XSD + "positiveInteger", XSD + "nonPositiveInteger",
        XSD + "negativeInteger", XSD + "unsignedLong", XSD + "unsignedInt",
        XSD + "unsignedShort", XSD + "unsignedByte", XSD + "float", XSD + "double",
        XSD + "dateTime", XSD + "date", XSD + "time", XSD + "duration", XSD + "gYearMonth",
        XSD + "gYear", XSD + "gMonthDay", XSD + "gDay", XSD + "gMonth", XSD + "hexBinary",
        XSD + "base64Binary", XSD + "normalizedString", XSD + "token", XSD + "language",
        XSD + "Name", XSD + "NCName", XSD + "NMTOKEN", XSD + "QName",
        "http://www.w3.org/1999/02/22-rdf-syntax-ns#XMLLiteral",
    };

    private static final Map<String, ValueTypeProfile> BY_TYPE =
        new HashMap<String, ValueTypeProfile>();
    private static final Map<Integer, ValueTypeProfile> BY_CODE =
        new HashMap<Integer, ValueTypeProfile>();

    static {
        for (int i = 0; i < TYPES.length; i++) {
            ValueTypeProfile profile = new ValueTypeProfile(TYPES[i], Integer.valueOf(i + 1));
            BY_TYPE.put(TYPES[i], profile);
            BY_CODE.put(profile.getTypeCode(), profile);
        }
    }

    private ProfileRegistry() {
    }

    /**
     * @param xsdType datatype URI, or null for a plain literal
     */
    public static ValueTypeProfile profileFor(String xsdType) {
        ValueTypeProfile profile = BY_TYPE.get(xsdType);
        if (null == profile) {
            throw new UnsupportedContentException("Unsupported datatype " + xsdType);
        }
        return profile;
    }

    /**
     * @return the profile of a stored type code, or null for an unknown code.
     */
    public static ValueTypeProfile profileForCode(Integer typeCode) {
        return BY_CODE.get(typeCode);
    }
}
