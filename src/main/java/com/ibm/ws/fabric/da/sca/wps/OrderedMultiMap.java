package com.ibm.ws.fabric.da.sca.wps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A map which maintains the same ordering as the iterator on its {@link #entrySet()} yields and where values are lists
 * of elements.
 *
 * @param K - key type
 * @param V - value type
 */
public class OrderedMultiMap<K, V> extends LinkedHashMap<K, List<V>> {

    /**
     * Return the list associated with a key, if one exists, or if not, associate a new empty list with the key and
     * return the new empty list.
     *
     * @param key -
     * @return the list for the key
     */
    public List<V> safeGet(K key) {
        // A key mapped to null is treated like a missing key and gets a new list. A new key goes
        // to the end of the iteration order.
        List<V> val = get(key);
        if (val == null) {
            val = new ArrayList<V>();
            put(key, val);
        }
        return val;
    }

    /**
     * Add a value to a list associated with a key.
     *
     * @param key -
     * @param val -
     */
    public void add(K key, V val) {
        // After makeValuesUnmodifiable, adding under an existing key throws
        // UnsupportedOperationException. A new key still gets a modifiable list.
        safeGet(key).add(val);
    }

    /**
     * Make the lists for each key unmodifiable.
     */
    public void makeValuesUnmodifiable() {
        for (Map.Entry<K, List<V>> entry : entrySet()) {
            // Replacing values through the entry set is not a structural change, so iteration
            // stays valid and order is kept.
            entry.setValue(Collections.unmodifiableList(entry.getValue()));
        }
    }
}
