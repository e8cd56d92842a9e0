package com.ibm.ws.fabric.da.sca.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map whose value for a key is made on first use by {@link #create(Object)}. Keys keep the order
 * they were first used in. Not synchronized.
 *
 * @param <K> key type
 * @param <V> value type
 */
public abstract class AutoMap<K, V> {

    private final Map<K, V> _values = new LinkedHashMap<K, V>();

    /**
     * @return the value of the key, or null when none was made yet
     */
    public V get(K key) {
        return _values.get(key);
    }

    public boolean isEmpty() {
        return _values.isEmpty();
    }

    /**
     * @return the value of the key, made by {@link #create(Object)} and kept when there is none yet
     */
    public V getOrCreate(K key) {
        V value = _values.get(key);
        if (value == null) {
            value = create(key);
            _values.put(key, value);
        }
        return value;
    }

    /**
     * @return a new value for the key
     */
    public abstract V create(K key);
}
