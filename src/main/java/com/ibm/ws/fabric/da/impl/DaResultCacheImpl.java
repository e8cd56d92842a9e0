package com.ibm.ws.fabric.da.impl;

import com.galvofen.wsf.engine.jmx.CacheMBean;
import com.galvofen.wsf.support.cache.CacheException;
import com.galvofen.wsf.support.cache.ICache;

import java.io.Serializable;

/**
 * The dynamic assembler's result cache: the outcome of a computation (candidates, selection,
 * context updates) by the key of the request's context, over a cache of the support library.
 */
public class DaResultCacheImpl implements CacheMBean {

    private ICache _cache;

    public void setCache(ICache cache) {
        _cache = cache;
    }

    /**
     * @return the cached value, or null
     */
    Object get(Serializable key) throws CacheException {
        return _cache.get(key);
    }

    void put(Serializable key, Object value) {
        _cache.put(key, (Serializable) value);
    }

    public String getName() {
        return _cache.getName();
    }

    public void clear() throws CacheException {
        _cache.clear();
    }
}
