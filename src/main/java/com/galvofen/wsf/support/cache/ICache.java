package com.galvofen.wsf.support.cache;

import java.io.Serializable;
import java.util.Collection;

/**
 * Simple cache interface often backed by a map-like structure.
 */
public interface ICache {
    /**
     * @return Human-readable name of this cache for logging and diagnistics.
     */
    public String getName();

    /**
     * A null return means a miss, and SelfPopulatingCache relies on this to compute entries.
     */
    public Serializable get(Serializable key) throws CacheException;

    public void put(Serializable key, Serializable value);

    public Collection getKeys() throws CacheException;

    public void clear() throws CacheException;
}
