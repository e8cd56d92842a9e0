package com.galvofen.wsf.support.cache;

import com.ibm.ws.fabric.engine.core.g11n.CoreGlobalization;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.ibm.ws.fabric.support.locks.Mutex;
import com.galvofen.wsf.engine.jmx.CacheMBean;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Wraps another cache with one lock per key, so a miss keeps that key locked until a put for the
 * same key arrives.
 */
public class BlockingCache implements ICache, CacheMBean {

    private static final Translations TLNS = CoreGlobalization.getTranslations();

    private ICache _backing;
    private final Map locks = new HashMap();
    private volatile long _timeoutMillis = DEFAULT_TIMEOUT_MILLIS;

    /** A get waits at most this long for the put of another caller's miss, by default. */
    public static final long DEFAULT_TIMEOUT_MILLIS = 30 * 1000;

    public void setCache(ICache cache) {
        _backing = cache;
    }

    @Override
    public String getName() {
        return _backing.getName();
    }

    @Override
    public Serializable get(Serializable key) throws CacheException {
        //This method heads off calls if another a request is being made for the data of a specific key. The
        //additional requests are blocked until the first one is completed, and then the cleaned data is
        //returned by the approtiate get request.

        Mutex lock = checkLockExistsForKey(key);
        try {
            // On a miss the lock stays held by this caller, and only the following put for this
            // key releases it. A caller that waits longer than the timeout (a miss that was never
            // followed by its put) goes on without the lock; its own put frees the key.
            boolean held = lock.attempt(_timeoutMillis);
            Serializable value = _backing.get(key);
            if (value != null && held) {
                //as soon as we know there's something in the cache
                //release any other blocking requests.
                lock.release();
            }

            return value;
        }
        catch (InterruptedException e) {
            String msg = TLNS.getMLMessage("core.support.interruption-message").toString();
            throw new CacheException(msg);
        }
        //do NOT release the lock in finally;  we only want it released once
        //any objects are sucessfully placed in the cache.
    }

    /**
     * Synchronized so the first two callers for a key share one lock instead of each creating its
     * own.
     */
    private synchronized Mutex checkLockExistsForKey(Serializable key) {
        Mutex lock = (Mutex) locks.get(key);
        if (lock== null) {
            lock = new Mutex();
            locks.put(key,lock);
        }
        return lock;
    }

    @Override
    public void put(Serializable key, Serializable value) {
        Mutex lock = checkLockExistsForKey(key);
        try {
            _backing.put(key, value);
        }
        finally {
            // Released even if the backing put fails, so gets waiting on this key are not left
            // blocked.
            releaseOnce(lock);
        }
    }

    /**
     * Frees the lock whether or not a miss holds it: a put that follows a hit finds it free, and
     * taking it first keeps the lock at one permit, so it never lets two callers in at once.
     */
    private static void releaseOnce(Mutex lock) {
        boolean interrupted = Thread.interrupted();
        try {
            lock.attempt(0);
        } catch (InterruptedException e) {
            interrupted = true;
        }
        lock.release();
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * @param millis how long a get waits for the put of another caller's miss of the same key
     */
    public void setTimeoutMillis(long millis) {
        _timeoutMillis = millis;
    }

    @Override
    public Collection getKeys() throws CacheException {
        return _backing.getKeys();
    }

    @Override
    public void clear() throws CacheException {
        _backing.clear();
    }
}
