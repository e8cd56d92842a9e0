package com.galvofen.fabric.triples;

/**
 * A change was made against a version of the store that is no longer the current one.
 */
public class VersionMismatchException extends Exception {

    private static final long serialVersionUID = 1L;

    private final long _expected;
    private final long _actual;

    public VersionMismatchException(long expected, long actual) {
        super("Expected version " + expected + " but found " + actual);
        _expected = expected;
        _actual = actual;
    }

    public long getExpected() {
        return _expected;
    }

    public long getActual() {
        return _actual;
    }
}
