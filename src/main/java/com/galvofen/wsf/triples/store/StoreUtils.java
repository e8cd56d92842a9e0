/*
 * Static checks and conversions for the triple store. A missing argument throws
 * IllegalArgumentException, while a broken version sequence or a wrong list size throws
 * IllegalStateException. Strings become CUri values through CUri.create, and raw collections
 * become typed lists by casting each element in turn.
 */
package com.galvofen.wsf.triples.store;

import com.galvofen.wsf.support.uri.CUri;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Argument checks and conversions of the store.
 */
final class StoreUtils {

    private StoreUtils() {
    }

    static void ensureNotNull(Object o) {
        if (null == o) {
            throw new IllegalArgumentException("A required value is missing.");
        }
    }

    /**
     * A change must make exactly the version after the one it started from.
     */
    static void ensureSingleVersionHop(Integer from, Integer to) {
        // Both values are unboxed and compared, so 4 followed by 5 passes, while 4 followed by 6
        // or by 4 throws.
        if (to.intValue() != from.intValue() + 1) {
            throw new IllegalStateException("Version " + from + " was followed by " + to);
        }
    }

    static Integer coerceToInteger(long version) {
        // The range check makes the cast lossless: 3000000000 is above 2147483647 and throws here
        // instead of wrapping to a negative int.
        if (version < Integer.MIN_VALUE || version > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("Version out of range: " + version);
        }
        return Integer.valueOf((int) version);
    }

    static CUri toUri(String uri) {
        ensureNotNull(uri);
        return CUri.create(uri);
    }

    static CUri toUri(CUri uri) {
        ensureNotNull(uri);
        return uri;
    }

    static CUri toUriOrNull(String uri) {
        return null == uri ? null : CUri.create(uri);
    }

    static <T> List<T> coerceToList(Collection c, Class<T> type) {
        List<T> list = new ArrayList<T>(c.size());
        for (Object o : c) {
            // Class.cast lets null elements through, but the first element of another type throws
            // ClassCastException and no list is returned.
            list.add(type.cast(o));
        }
        return list;
    }

    static void ensureSize(List list, int size) {
        if (list.size() != size) {
            throw new IllegalStateException("Expected " + size + " entries, found " + list.size());
        }
    }
}
