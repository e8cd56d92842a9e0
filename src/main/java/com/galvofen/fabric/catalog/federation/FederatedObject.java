package com.galvofen.fabric.catalog.federation;

import com.galvofen.wsf.support.types.TypedLexicalValue;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * An object of a federated source, presented as a thing of the catalog: its values by the URI of
 * the catalog property.
 */
public class FederatedObject {

    private final LocalId _localId;
    private final Map<String, Set<TypedLexicalValue>> _values =
        new LinkedHashMap<String, Set<TypedLexicalValue>>();

    public FederatedObject(LocalId localId) {
        _localId = localId;
    }

    public LocalId getLocalId() {
        return _localId;
    }

    public void addValue(String propertyUri, TypedLexicalValue value) {
        Set<TypedLexicalValue> values = _values.get(propertyUri);
        if (null == values) {
            values = new LinkedHashSet<TypedLexicalValue>();
            _values.put(propertyUri, values);
        }
        values.add(value);
    }

    /** @return the URIs of the properties that have values */
    public Set<String> getPropertyUris() {
        return Collections.unmodifiableSet(_values.keySet());
    }

    /**
     * @return the {@link TypedLexicalValue}s of the property, or null when it has none
     */
    public Set getValues(String propertyUri) {
        Set<TypedLexicalValue> values = _values.get(propertyUri);
        return null == values ? null : Collections.unmodifiableSet(values);
    }
}
