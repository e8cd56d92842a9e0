package com.ibm.ws.fabric.da.sca.trace;

import com.ibm.websphere.fabric.types.PropertyMap;
import com.ibm.websphere.fabric.types.TypedValueSet;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The properties of a policy assertion in an execution trace, each name with its values, in the
 * order of the assertion's properties.
 */
public class ETPropertyMap implements ETVisitable {

    private final Map<String, TypedValueSet> _properties = new LinkedHashMap<String, TypedValueSet>();

    /**
     * @param properties the assertion's properties; null for none
     */
    public ETPropertyMap(PropertyMap properties) {
        if (properties != null) {
            for (String name : properties.getPropertyNames()) {
                TypedValueSet values = properties.getValues(name);
                _properties.put(name, values == null ? new TypedValueSet() : values);
            }
        }
    }

    public Set<Map.Entry<String, TypedValueSet>> entrySet() {
        return Collections.unmodifiableMap(_properties).entrySet();
    }

    public void accept(ETVisitor visitor) {
        visitor.visit(this);
    }
}
