/*
 * Wraps a count of milliseconds since the epoch as an immutable, serializable value that orders,
 * compares and hashes by that count alone.
 */
package com.ibm.websphere.fabric.types;

import java.io.Serializable;
import java.util.Date;

/**
 * An instant in time, in milliseconds since the epoch.
 */
public class Moment implements Serializable, Comparable<Moment> {

    private static final long serialVersionUID = 1L;

    private final long _millis;

    /**
     * The current instant.
     */
    public Moment() {
        this(System.currentTimeMillis());
    }

    /**
     * @param timeInMillis milliseconds since the epoch
     */
    public Moment(long timeInMillis) {
        _millis = timeInMillis;
    }

    public long getTimeInMillis() {
        return _millis;
    }

    public int compareTo(Moment other) {
        // Compares rather than subtracts, because the difference of two longs can overflow;
        // Long.MAX_VALUE against -1 would wrap to a negative result.
        return _millis < other._millis ? -1 : (_millis == other._millis ? 0 : 1);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Moment && ((Moment) o)._millis == _millis;
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits into the low 32, so instants that differ only in their high bits
        // still hash differently.
        return (int) (_millis ^ (_millis >>> 32));
    }

    @Override
    public String toString() {
        // Date formats the instant in the default time zone.
        return new Date(_millis).toString();
    }
}
