/*
 * Wraps a millisecond count as a value: two durations are equal when their counts match, and
 * hashing and printing both use that count.
 */
package com.ibm.websphere.fabric.da.types;

import java.io.Serializable;

/**
 * A length of time, in milliseconds.
 */
public class Duration implements Serializable {

    private static final long serialVersionUID = 1L;

    private final long _millis;

    public Duration(long millis) {
        _millis = millis;
    }

    public long getDurationInMillis() {
        return _millis;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Duration && ((Duration) o)._millis == _millis;
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits into the low ones, as Long.hashCode does; for example, 1500
        // hashes to 1500.
        return (int) (_millis ^ (_millis >>> 32));
    }

    @Override
    public String toString() {
        return _millis + "ms";
    }
}
