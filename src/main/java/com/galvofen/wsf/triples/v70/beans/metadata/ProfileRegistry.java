package com.galvofen.wsf.triples.v70.beans.metadata;

import com.galvofen.wsf.triples.beans.metadata.ValueTypeProfile;

/**
 * The value profiles of the 7.0 store. They are those of 6.2, except that plain literals keep
 * their language: their type code is a locale code, from {@link #FIRST_LOCALE_CODE} (a plain
 * literal without language) upward.
 */
public final class ProfileRegistry {

    public static final Integer FIRST_LOCALE_CODE = Integer.valueOf(1000);

    private static final ValueTypeProfile PLAIN = new ValueTypeProfile(null, null);

    private ProfileRegistry() {
    }

    public static ValueTypeProfile profileFor(String xsdType) {
        if (null == xsdType) {
            return PLAIN;
        }
        return com.galvofen.wsf.triples.beans.metadata.ProfileRegistry.profileFor(xsdType);
    }
}
