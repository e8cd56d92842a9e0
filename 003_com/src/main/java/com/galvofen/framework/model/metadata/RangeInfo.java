package com.galvofen.framework.model.metadata;

import java.net.URI;
import java.util.Collections;
import java.util.Set;

/**
 * The range of a property: the classes its values are instances of, or the datatypes of its
 * literal values.
 */
public class RangeInfo {

    private final Set<URI> _types;
    private final boolean _instanceRange;

    RangeInfo(Set<URI> types, boolean instanceRange) {
        _types = Collections.unmodifiableSet(types);
        _instanceRange = instanceRange;
    }

    /**
     * @return true when the values are things (an object property), false for literals.
     */
    public boolean isInstanceRange() {
        return _instanceRange;
    }

    /** @return the URIs of the range's classes or datatypes. */
    public Set<URI> getTypes() {
        return _types;
    }

    /** @return the first type of the range, or null when the ontology names none. */
    public URI getOneType() {
        return _types.isEmpty() ? null : _types.iterator().next();
    }

    @Override
    public String toString() {
        return _types.toString();
    }
}
