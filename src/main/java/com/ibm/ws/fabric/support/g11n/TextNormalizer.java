package com.ibm.ws.fabric.support.g11n;

import com.ibm.icu.text.Normalizer2;

/**
 * Brings text entered by users to one Unicode form (NFC), so that texts that look alike are
 * stored and compared alike.
 */
public final class TextNormalizer {
    private TextNormalizer() {
        // static only
    }

    /**
     * @param text the text; may be null
     * @return the text in Unicode normalization form C, or null for null
     */
    public static String normalize(String text) {
        return text == null ? null : Normalizer2.getNFCInstance().normalize(text);
    }
}
