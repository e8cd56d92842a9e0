/* Stand-in for the application server's dynamic cache API (DistributedMap): a map of cache entries
 * that the server shares between its processes. Only the members the project calls;
 * InMemoryDistributedMap is the in-process implementation the launcher binds in JNDI. */
package com.ibm.websphere.cache;

import java.util.Set;

public interface DistributedMap {

    /**
     * @param key the entry's key
     * @return the entry's value, or null when there is none or it has expired
     */
    Object get(Object key);

    /**
     * Puts an entry.
     *
     * @param key the key
     * @param value the value
     * @param priority the entry's priority (kept by the server's eviction; unused here)
     * @param timeToLive seconds the entry lives; zero or less lives until invalidated
     * @param sharingPolicy how the entry is shared between processes (one process here)
     * @param dependencyIds the ids the entry depends on (unused here); may be null
     * @return the value the key had, or null
     */
    Object put(Object key, Object value, int priority, int timeToLive, int sharingPolicy,
            Object[] dependencyIds);

    /**
     * Removes an entry.
     *
     * @param key the key
     * @param waitOnInvalidation whether to wait until every process has dropped it
     */
    void invalidate(Object key, boolean waitOnInvalidation);

    /**
     * @param includeDiskCacheEntries whether entries spilled to disk count too
     * @return the keys of the live entries
     */
    Set keySet(boolean includeDiskCacheEntries);

    /**
     * Removes every entry.
     */
    void clear();
}
