package com.ibm.ws.fabric.support.collections;

import java.util.concurrent.ConcurrentHashMap;

/**
 * convenience extention of {@link ConcurrentHashMap} which will automatically
 * populate new entries.  Only one entry per key is permitted.
 * 
 *
 * @param <K> the map's key type
 * @param <V> the map's value type
 */
public abstract class ConcurrentAutoMap<K, V> extends ConcurrentHashMap<K, V> {

    /**
     * create a new entry for the given key.  <em>Do not place newly-created
     * entries into the map, as this will be performed for you.</em>
     * 
     * @param key an entry key which has not yet been used.
     * @return a new instance of the map's entry type.  If null, nothing is
     *      stored and {@link #get(Object)} returns null.
     */
    public abstract V create(K key);

    /**
     * {@inheritDoc}
     * 
     * Note that the generated values will be placed in the map.
     */
    @SuppressWarnings("unchecked")
    @Override
    public V get(Object k) {
        // ConcurrentHashMap.get throws NullPointerException on a null key, so null keys fail here
        // before create is ever called.
        K key = (K) k;
        // ConcurrentHashMap never holds null values, so null here always means the key is absent.
        V value = super.get(key);
        if (value != null) {
            return value;
        }
        
        // technically, the value could be another object now...
        // but since these racing gets won't care, we will act as if
        // they won this race.
        V generatedValue = create(key);
        // A null result is not stored, so the next get for this key calls create again.
        if (generatedValue == null) {
            return null;
        }
        // Returning the stored winner gives every caller the same instance for a key.
        V sneak = super.putIfAbsent(key, generatedValue);
        if (sneak == null) {
            return generatedValue;
        }
        return sneak;
    }
}
