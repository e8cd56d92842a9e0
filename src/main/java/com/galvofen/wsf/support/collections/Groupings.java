package com.galvofen.wsf.support.collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.Transformer;

/**
 * Provides various mechanisms of intelligently grouping and aggregating
 * collections.
 *
 */
public final class Groupings {

    private Groupings() {}
    
    /**
     * Divides the given collection of elements into a map keyed by an element
     * grouping indicator, and whose values are collections of elements grouped
     * into those buckets.
     * 
     * @param <K> the desired group key type
     * @param <V> the type of element to be grouped
     * @param elements the elements to be grouped together
     * @param keyGenerator a function to produce the value for the given element
     *      that will be used as the grouping key
     * @return a map grouping those elements by key
     */
    public static <K, V> Map<K, List<V>> groupByKey(
        Collection<V> elements,
        Transformer keyGenerator) {
        
        // HashMap gives no key order; elements keep input order within each group, and an empty
        // input returns an empty map.
        HashMap<K, List<V>> grouped = new HashMap<K, List<V>>();
        for (V element : elements) {
            // The cast is unchecked, so a key of the wrong type fails only later when the caller
            // reads it; a null key is grouped like any other.
            @SuppressWarnings("unchecked")
            K key = (K)keyGenerator.transform(element);
            
            List<V> group = grouped.get(key);
            if (group == null) {
                group = new ArrayList<V>();
                grouped.put(key, group);
            }
            group.add(element);
        }
        return grouped;
    }
    
}
