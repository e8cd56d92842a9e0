package com.galvofen.wsf.support.cache;

import java.io.Serializable;

/**
 * Interface implemented by classes that know how to compute and store new
 * cache entries.  When used in association with a SelfPopulatingCache
 * class, creation of a new cache entry is automatic in the event of a
 * <code>get</code> on a missing cache entry.
 */
public interface CacheEntryFactory {

    /**
     * Compute and return entry for a nonexistant key within some cache.
     * @param key unique key of cache entry
     * @return object of cache data for specified key, or null if
     *         none cannot be computed or found.
     * @see SelfPopulatingCache#get(Serializable)
     * @throws Exception if an error occurs in computing the cache
     *         entry.
     */
    public Serializable createEntry(Serializable key) throws Exception;
}
