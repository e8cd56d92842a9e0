package com.ibm.websphere.fabric.types;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The values of one property, in the order they were added.
 */
public class TypedValueSet implements Iterable<TypedValue>, Serializable {

    private static final long serialVersionUID = 1L;

    private final Set<TypedValue> _values = new LinkedHashSet<TypedValue>();

    public void add(TypedValue value) {
        _values.add(value);
    }

    public boolean isEmpty() {
        return _values.isEmpty();
    }

    /**
     * @return the first value, or null when there is none
     */
    public TypedValue getOne() {
        return _values.isEmpty() ? null : _values.iterator().next();
    }

    public Iterator<TypedValue> iterator() {
        return _values.iterator();
    }

    @Override
    public String toString() {
        return _values.toString();
    }
}
