/* Stand-in for the application server's dynamic cache: a DistributedMap held in this process,
 * whose entries expire after their time to live. The launcher binds one in JNDI. */
package com.ibm.websphere.cache;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps entries in a concurrent map with expiry times; unlike the server's dynamic cache, it
 * ignores priority, sharing policy, dependency ids, disk entries and waiting on invalidation.
 */
public class InMemoryDistributedMap implements DistributedMap {

    private final Map<Object, Entry> _entries = new ConcurrentHashMap<Object, Entry>();

    public Object get(Object key) {
        Entry entry = _entries.get(key);
        if (entry == null) {
            return null;
        }
        if (entry.isExpired(System.currentTimeMillis())) {
            _entries.remove(key, entry);
            return null;
        }
        return entry._value;
    }

    public Object put(Object key, Object value, int priority, int timeToLive, int sharingPolicy,
            Object[] dependencyIds) {
        long expiry = timeToLive > 0 ? System.currentTimeMillis() + timeToLive * 1000L : Long.MAX_VALUE;
        Entry old = _entries.put(key, new Entry(value, expiry));
        return old == null ? null : old._value;
    }

    public void invalidate(Object key, boolean waitOnInvalidation) {
        _entries.remove(key);
    }

    public Set keySet(boolean includeDiskCacheEntries) {
        long now = System.currentTimeMillis();
        Set keys = new HashSet();
        for (Iterator<Map.Entry<Object, Entry>> i = _entries.entrySet().iterator(); i.hasNext();) {
            Map.Entry<Object, Entry> e = i.next();
            if (!e.getValue().isExpired(now)) {
                keys.add(e.getKey());
            }
        }
        return keys;
    }

    public void clear() {
        _entries.clear();
    }

    private static final class Entry {
        private final Object _value;
        private final long _expiry;

        Entry(Object value, long expiry) {
            _value = value;
            _expiry = expiry;
        }

        boolean isExpired(long now) {
            return now >= _expiry;
        }
    }
}
