package com.ibm.ws.fabric.support.g11n.util;

import com.ibm.icu.util.ULocale;

/**
 * Conversions between locales and the language tags stored with texts.
 */
public final class LocaleUtils {
    private LocaleUtils() {
        // static only
    }

    /**
     * @return the root locale, the one of texts written for no language in particular
     */
    public static ULocale rootLocale() {
        return ULocale.ROOT;
    }

    /**
     * @param tag a language tag, in BCP 47 form ({@code en-US}) or locale-id form ({@code en_US});
     *   empty for the root locale
     * @return its locale
     */
    public static ULocale localeForLanguageTag(String tag) {
        return ULocale.forLanguageTag(tag.replace('_', '-'));
    }
}
