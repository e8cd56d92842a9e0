package com.galvofen.wsf.engine.mediation.roundrobin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Models a "cluster" of strictly equivalent objects for a
 * <code>ClusteredRoundRobin</code>.  These objects can be
 * treated as fungible.
 *
 */
public class Cluster<T extends IClusteredItem> {
    private final Object _weight;
    private final List<T> _items;
    private int _startSearchIndex;
    private long _lastSelectedTime;
    private final Object _lock;

    /**
     * Creates a new Cluster for the given weight.
     */
    protected Cluster(Object weight) {
        _items = new ArrayList<T>();
        _startSearchIndex = 0;
        // Smallest long, so the first get passes a mark earlier than any real time to
        // itemUsedBefore.
        _lastSelectedTime = Long.MIN_VALUE;
        // The item list doubles as the lock that guards the saved search index and the last
        // selection time.
        _lock = _items;
        _weight = weight;
    }
    
    /**
     * Returns the weight of the elements in this cluster.
     */
    Object getWeight() {
        return _weight;
    }

    /**
     * Adds an item the cluster.
     */
    protected void add(T addMe) {
        _items.add(addMe);
    }

    protected void addAll(Collection<T> addMes) {
        _items.addAll(addMes);
    }
    
    /**
     * Returns an item from the cluster using the specified
     * strategy.
     * 
     * @param strategy A strategy for choosing an item from
     * this cluster and a strategy for determining which items
     * are available.
     * 
     * @return An available item from this cluster.  Null if
     * none of the items in this cluster are available.
     */
    protected T get(IClusterStrategy strategy) {
        T selected = null;
        
        final int size = _items.size();
        int pos;
        long lastTime;
        int forceToEndPos;
        
        // Index and time are read together under the lock, so both come from the same earlier
        // selection. After clearAll the saved index can be past the end, so it wraps to 0.
        synchronized (_lock) {
            pos = _startSearchIndex; // => last selected item, plus 1
            if (pos >= _items.size()) {
                pos = 0;
            }
            lastTime = _lastSelectedTime;
            forceToEndPos = -1;
        }
            
        // Visits each item once, starting at the saved index and wrapping: with 3 items and start
        // 2 the order is 2, 0, 1. An empty cluster skips the loop and returns null, so the modulo
        // never divides by zero.
        for (int i = 0; i < size; i++) {
            T candidate = _items.get(pos);
            
            if (strategy.itemAvailable(candidate)) {
                // Item is one fit for service:  if haven't used it yet, don't,
                // as it hasn't had a chance to "expire"
                forceToEndPos = pos;
                if (strategy.itemUsedBefore(candidate, lastTime)) {
                    selected = candidate;
                    // The next search begins just after the chosen item, so items take turns.
                    int tempPos = (pos + 1) % size;  // next time through
                    updateIndexAndTime(tempPos, strategy);  
                    
                    // Tell item it's been used
                    strategy.markItemUsed(selected);
                
                    // finished w/ loop
                    return selected;
                }
            }
            
            pos = (pos + 1) % size;
        }
        
        // Couldn't find an item that was both not "stale" AND avaialable.
        // If there's an available one, return it.
        if (forceToEndPos >= 0) {
            // This is the last available item in search order. With 3 items, start 1, and items 1
            // and 2 available but not picked, item 2 is returned and the next start is 0. The time
            // is still updated here.
            int locToUse = forceToEndPos;
            int tempPos = (locToUse + 1) % size;
            
            updateIndexAndTime(tempPos, strategy);
            
            // "server" at location has had a turn, so consider final
            selected = _items.get(locToUse);
            
            // Don't mark item as used.  It hasn't "expired", so shouldn't 
            // yet get a turn.
        }
        
        return selected;
    }
    
    Collection<T> getAll() {
    	return _items;
    }
    
    protected void clearAll() {
        _items.clear();
    }
    
    private void updateIndexAndTime(int startIndex, 
           IClusterStrategy strategy) {
        
        synchronized (_lock) {
            _startSearchIndex = startIndex;
            _lastSelectedTime = strategy.getTimeOfInvocation();
        }
        
    }
    
}
