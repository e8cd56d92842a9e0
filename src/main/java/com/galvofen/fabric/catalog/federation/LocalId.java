package com.galvofen.fabric.catalog.federation;

/**
 * The id of an object within its federated source (for a directory, the name of its entry).
 */
public final class LocalId {

    private final String _value;

    public LocalId(String value) {
        _value = value;
    }

    public String getValue() {
        return _value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LocalId && _value.equals(((LocalId) o)._value);
    }

    @Override
    public int hashCode() {
        return _value.hashCode();
    }

    @Override
    public String toString() {
        return _value;
    }
}
