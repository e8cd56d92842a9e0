/*
 * Maps null or zero-length strings to null; a lone space has length 1 and passes through
 * unchanged.
 */
package com.galvofen.fabric.transform;

final class Utils {

    static String nullIfEmpty(final String value) {
        return (null == value || 0 == value.length()) ? null : value;
    }

    private Utils() {
        // prevent instantiation
    }

}
