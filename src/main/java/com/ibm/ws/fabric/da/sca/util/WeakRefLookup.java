package com.ibm.ws.fabric.da.sca.util;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * A cache from keys to what {@link #create(Object)} makes of them (null included), holding its keys
 * only weakly: an entry goes when its key is no longer used elsewhere. Safe for concurrent use; two
 * threads missing the same key at once may both create, and the first value kept wins.
 *
 * @param <K> key type, compared by equals
 * @param <V> value type
 */
public abstract class WeakRefLookup<K, V> {

    private final Map<K, V> _values = new WeakHashMap<K, V>();

    /**
     * @return the value kept for the key, made by {@link #create(Object)} on a miss
     */
    public V lookup(K key) {
        synchronized (_values) {
            if (_values.containsKey(key)) {
                return _values.get(key);
            }
        }
        V created = create(key);
        synchronized (_values) {
            if (!_values.containsKey(key)) {
                _values.put(key, created);
            }
            return _values.get(key);
        }
    }

    /**
     * Called on a miss, outside any lock.
     *
     * @return the value for the key, possibly null
     */
    protected abstract V create(K key);
}
