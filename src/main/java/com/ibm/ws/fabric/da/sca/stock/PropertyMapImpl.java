/*
 * Keeps each property name with a set of values in a LinkedHashMap. setProperty replaces a name's
 * values with one value, while addValue appends to them. A name keeps its first position when set
 * again later, since putting an existing key into a LinkedHashMap does not move it.
 */
package com.ibm.ws.fabric.da.sca.stock;

import com.ibm.websphere.fabric.da.types.PropertyMap;
import com.ibm.websphere.fabric.da.types.TypedValue;
import com.ibm.websphere.fabric.types.TypedValueSet;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Implementation of PropertyMap: the properties in the order they were first set.
 */
public class PropertyMapImpl extends PropertyMap {

    private static final long serialVersionUID = 1L;

    private final Map<String, TypedValueSet> _values = new LinkedHashMap<String, TypedValueSet>();

    @Override
    public TypedValue getProperty(String name) {
        TypedValueSet values = _values.get(name);
        // Takes one value of the name's set and promotes it to the dynamic assembler's value type;
        // null for an unknown name.
        return values == null ? null : TypedValue.promote(values.getOne());
    }

    @Override
    public void setProperty(String name, TypedValue value) {
        // Null removes the name and all its values rather than storing an empty set.
        if (value == null) {
            _values.remove(name);
            return;
        }
        TypedValueSet values = new TypedValueSet();
        values.add(value);
        _values.put(name, values);
    }

    @Override
    public void addValue(String name, com.ibm.websphere.fabric.types.TypedValue value) {
        TypedValueSet values = _values.get(name);
        if (values == null) {
            values = new TypedValueSet();
            _values.put(name, values);
        }
        values.add(value);
    }

    @Override
    public Set<String> getPropertyNames() {
        return _values.keySet();
    }

    @Override
    public TypedValueSet getValues(String name) {
        return _values.get(name);
    }

    @Override
    public String toString() {
        return _values.toString();
    }
}
