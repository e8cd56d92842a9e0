package com.galvofen.framework.support.trackingmap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A map from a key to the values added under it, in the order they were added.
 */
public class MultiValueMap {

    private final Map<Object, List<Object>> _map = new LinkedHashMap<Object, List<Object>>();

    public void add(Object key, Object value) {
        List<Object> values = _map.get(key);
        if (null == values) {
            values = new ArrayList<Object>();
            _map.put(key, values);
        }
        values.add(value);
    }

    /** @return the first value of the key, or null. */
    public Object get(Object key) {
        List<Object> values = _map.get(key);
        return null == values ? null : values.get(0);
    }

    /** @return the values of the key; empty when there are none. */
    public Collection getAll(Object key) {
        List<Object> values = _map.get(key);
        return null == values ? Collections.EMPTY_LIST : Collections.unmodifiableList(values);
    }

    public Set keySet() {
        return Collections.unmodifiableSet(_map.keySet());
    }

    @Override
    public String toString() {
        return _map.toString();
    }
}
