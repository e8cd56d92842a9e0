package com.ibm.websphere.fabric.types;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Properties that may have several typed values each.
 */
public class PropertyMap implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Map<String, TypedValueSet> _properties = new LinkedHashMap<String, TypedValueSet>();

    public void addValue(String name, TypedValue value) {
        TypedValueSet values = _properties.get(name);
        if (values == null) {
            values = new TypedValueSet();
            _properties.put(name, values);
        }
        values.add(value);
    }

    public Set<String> getPropertyNames() {
        return _properties.keySet();
    }

    /**
     * @return the property's values, or null when the map does not hold the property
     */
    public TypedValueSet getValues(String name) {
        return _properties.get(name);
    }

    @Override
    public String toString() {
        return _properties.toString();
    }
}
