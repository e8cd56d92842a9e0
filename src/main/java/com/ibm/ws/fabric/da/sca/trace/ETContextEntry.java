/*
 * Holds one name and value pair for trace output, and visitors reach it through accept. compareTo,
 * equals and hashCode all go by both fields, so entries that compare equal are also equal and hash
 * alike.
 */
package com.ibm.ws.fabric.da.sca.trace;

/**
 * One property of a context in an execution trace: its name and its value as text. Entries sort
 * by name, then by value.
 */
public class ETContextEntry implements ETVisitable, Comparable<ETContextEntry> {

    private final String _key;
    private final String _value;

    public ETContextEntry(String key, String value) {
        _key = key;
        _value = value;
    }

    public String getKey() {
        return _key;
    }

    public String getValue() {
        return _value;
    }

    public void accept(ETVisitor visitor) {
        visitor.visit(this);
    }

    public int compareTo(ETContextEntry other) {
        int byKey = compare(_key, other._key);
        return byKey != 0 ? byKey : compare(_value, other._value);
    }

    /**
     * Nulls sort first: ("a", null) comes before ("a", "x"), which comes before ("b", null).
     */
    private static int compare(String a, String b) {
        if (a == null) {
            return b == null ? 0 : -1;
        }
        return b == null ? 1 : a.compareTo(b);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ETContextEntry && compareTo((ETContextEntry) o) == 0;
    }

    @Override
    public int hashCode() {
        return (_key == null ? 0 : _key.hashCode()) * 31 + (_value == null ? 0 : _value.hashCode());
    }

    @Override
    public String toString() {
        // A null key or value prints as "null".
        return _key + "=" + _value;
    }
}
