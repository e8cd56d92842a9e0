package com.galvofen.wsf.support.cache;

import com.galvofen.wsf.engine.jmx.CacheMBean;

import java.io.Serializable;
import java.util.Collection;
import java.util.WeakHashMap;

/**
 * Implementation of <code>ICache</code> that uses a WeakHashMap to ensure that only weak references
 * to the cached keys are held.  Cached objects will only be kept so long as their keys are in use
 * somewhere else in the code.  This cache is <b>not</b> memory sensitive.
 */
public class WeakReferenceCache implements ICache, CacheMBean {

    private final WeakHashMap _refMap = new WeakHashMap(1000);

    private ICache _cache;

    public String getName() {
        return _cache.getName();
    }

    /**
     * Looks in the weak map first. A hit from the backing cache is copied in, so later gets can
     * skip the backing cache.
     */
    public Serializable get(Serializable key) throws CacheException {
        Serializable entry;
        synchronized (this) {
            entry =  (Serializable) _refMap.get(key);
        }
        if (entry == null) {
            entry =  _cache.get(key);
            if (entry != null) {
                internalPut(key, entry);        
            }
        }
        return entry;
    }

    public void put(Serializable key, Serializable value) {
        internalPut(key, value);
        // Written to both layers; getKeys and clear also reach the backing cache.
        _cache.put(key, value);
    }

    public Collection getKeys() throws CacheException {
        return _cache.getKeys();
    }

    public synchronized void clear() throws CacheException {
        _refMap.clear();
        _cache.clear();
    }

    public void setCache(ICache cache) {
        this._cache = cache;
    }

    private synchronized void internalPut(Serializable key, Serializable entry) {
        _refMap.put(key, entry);
    }
}
