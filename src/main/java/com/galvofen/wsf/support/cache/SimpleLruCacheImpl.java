/*
 * Keeps entries in memory in a least-recently-used map, wraps each one with an expiry time, and
 * guards every access to the map and the time to live with a single lock object. Expiry slides:
 * each hit on a live entry pushes its expiry forward by the current time to live. An expired entry
 * reads as null but stays in the map until it is overwritten or evicted, so getKeys can still list
 * it. setCapacity replaces the map and so drops every entry it held.
 */
package com.galvofen.wsf.support.cache;

import com.ibm.ws.fabric.engine.core.g11n.CoreGlobalization;
import com.ibm.ws.fabric.support.g11n.MLMessage;
import com.ibm.ws.fabric.support.g11n.Translations;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import org.apache.commons.collections.map.LRUMap;

public class SimpleLruCacheImpl implements ICache {

    static final int NEVER_EXPIRES = -1;
    public static final int MINIMUM_CAPACITY = 10;

    private final Object _lock = new Object();

    private Map _data = new LRUMap();

    private String _name;
    private long _ttlMillis = -1;

    private static final Translations TLNS = CoreGlobalization.getTranslations();

    private static class Element {

        private long _expiration;
        private final Serializable _value;

        Element(long currentTime, long ttlMillis, Serializable value) {
            //treat -1 ttl as never expiring
            _expiration = ttlMillis == NEVER_EXPIRES ? NEVER_EXPIRES : currentTime + ttlMillis;
            _value = value;
        }

        /**
         * For a 60-second time to live and a put at time 0, the expiry is 60000. A get at 50000
         * moves it to 110000, and a get at exactly 110000 returns null because the test is
         * strictly greater.
         */
        Serializable getValue(long currentTime, long ttlMillis) {
            if (_expiration == NEVER_EXPIRES) return _value;
            if (_expiration > currentTime) {
                //reset timer, return value.
                _expiration = currentTime + ttlMillis;
                return _value;
            }
            return null;
        }
    }

    public void setName(String name) {
        _name = name;
    }

    public String getName() {
        return _name;
    }

    public void setCapacity(int maxEntries) {
        if (maxEntries < MINIMUM_CAPACITY) {
            MLMessage mlMsg = TLNS.getMLMessage("core.support.minimum-capacity");
            mlMsg.addArgument(new Integer(MINIMUM_CAPACITY));
            throw new IllegalArgumentException(mlMsg.toString());
        }
        synchronized (_lock) {
            _data = new LRUMap(maxEntries);
        }
    }

    public void setTimeToLive(int seconds) {
        synchronized (_lock) {
            //do this conversion just once; keep -1 as the never-expires marker.
            _ttlMillis = seconds == NEVER_EXPIRES ? NEVER_EXPIRES : seconds * 1000L;
        }
    }

    public void clear() throws CacheException {
        synchronized (_lock) {
            if (!_data.isEmpty()) _data.clear();
        }
    }

    public void put(Serializable key, Serializable value) {
        synchronized (_lock) {
            _data.put(key, new Element(currentTime(), _ttlMillis, value));
        }
    }

    public Serializable get(Serializable key) throws CacheException {
        synchronized (_lock) {
            Element element = (Element) _data.get(key);
            if (element != null) {
                //note: timer value may have changed...accuracy for synch locks is more important here.
                return element.getValue(currentTime(), _ttlMillis);
            }
            //miss...nothing to report.
            return null;
        }
    }

    public Collection getKeys() throws CacheException {
        synchronized (_lock) {
            // The copy lets callers iterate after the lock is released, while other threads keep
            // changing the map.
            return new ArrayList(_data.keySet());
        }
    }

    private long currentTime() {
        return System.currentTimeMillis();
    }
}
