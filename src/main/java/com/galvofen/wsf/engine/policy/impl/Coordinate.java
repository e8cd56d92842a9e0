package com.galvofen.wsf.engine.policy.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Where a context stands along one dimension: the ids of the things it names on the "ID" axis
 * (as URIs) and, for a meta-modeled dimension, the values of those things' properties on an axis
 * per property.
 */
final class Coordinate {

    /** The axis of the ids of the things the coordinate stands at. */
    static final String ID = "ID";

    private final String _dimension;
    private final Map<String, Collection> _axes = new LinkedHashMap<String, Collection>();
    private boolean _metaModeled;

    Coordinate(String dimension) {
        _dimension = dimension;
    }

    String getDimension() {
        return _dimension;
    }

    /**
     * @return whether the properties of the coordinate's thing are plotted, each on its own axis
     */
    boolean isMetaModeled() {
        return _metaModeled;
    }

    void setMetaModeled(boolean metaModeled) {
        _metaModeled = metaModeled;
    }

    void add(String axis, Object value) {
        Collection values = _axes.get(axis);
        if (null == values) {
            values = new ArrayList();
            _axes.put(axis, values);
        }
        values.add(value);
    }

    /**
     * @return the values of each axis, by axis
     */
    Map<String, Collection> asMap() {
        return _axes;
    }

    public String toString() {
        return _dimension + _axes;
    }
}
