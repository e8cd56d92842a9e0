/*
 * Extends the per-key blocking of BlockingCache so that a miss computes its value through a
 * CacheEntryFactory and stores it. BlockingCache.get leaves the key's lock held on a miss, so each
 * non-fatal path out of getInternal that follows a miss ends in a put, and that put frees the lock
 * for other callers waiting on the same key. While a call runs, the thread is renamed to show the
 * cache, step and key, and get restores the old name on exit.
 */
package com.galvofen.wsf.support.cache;

import com.ibm.ws.fabric.engine.core.g11n.CoreGlobalization;
import com.ibm.ws.fabric.support.g11n.MLMessage;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.ibm.ws.fabric.support.g11n.logging.Log;

import java.io.Serializable;

public class SelfPopulatingCache extends BlockingCache {

    private static final Translations TLNS = CoreGlobalization.getTranslations();
    private static final Log LOG = CoreGlobalization.getLog(SelfPopulatingCache.class);

    private CacheEntryFactory factory;

    public void setCacheEntryFactory(CacheEntryFactory cacheEntryFactory) {
        this.factory = cacheEntryFactory;
    }

    @Override
    public Serializable get(Serializable key) throws CacheException {
        //preserve prior thread name to restore on exit.
        String oldThreadName = Thread.currentThread().getName();
        try {
            return getInternal(key);
        }
        finally {
            Thread.currentThread().setName(oldThreadName);
        }
    }

    private Serializable getInternal(Serializable key) throws CacheException {
        reportGet(key);
        try {
            //try for basic get
            Serializable value = super.get(key);

            //auto populate if nil
            if (value == null) {
                // A null result from the factory is still put, so the key's lock is freed for
                // callers blocked in BlockingCache.get.
                value = factory.createEntry(key);
                reportSet(key);
                put(key, value);
            }
            return value;
        }
        catch (DetailedCacheException cx) {
            //mark it as bad.
            reportRetreat(key);
            put(key, null);//will release sync locks
            // Rethrown unwrapped so its user details still reach the caller through
            // getLocalizedMessage.
            throw cx;
        }
        catch (Throwable throwable) {
            // ThreadDeath propagates unwrapped. Any other failure, including the CacheException
            // that BlockingCache.get throws when interrupted, is logged, stored as null and
            // rethrown wrapped, with the key named in the message.
            handleIfUnmaskable(throwable);
            
            //mark it as bad.
            reportRetreat(key);
            put(key, null);//will release sync locks

            MLMessage mlMsg = TLNS.getMLMessage("core.support.cache-entry-object-fetch-error");
            mlMsg.addArgument( key);
            throw new CacheException(mlMsg.toString(), throwable);
        }
    }

    private void reportGet(Serializable key) {
        setThreadName("get", key);
    }

    private void reportSet(Serializable key) {
        setThreadName("put", key);
    }

    private void reportRetreat(Serializable key) {
        //logging at this level for visibility to operator.
        MLMessage msg = TLNS.getMLMessage("core.support.computing-caching-error");
        msg.addArgument( getName());
        msg.addArgument( key);
        LOG.warn(msg);
        setThreadName("clear", key);
    }

    private void handleIfUnmaskable(Throwable throwable) {
        if (throwable instanceof ThreadDeath) {
            throw (ThreadDeath) throwable;
        }
    }

    /**
     * @param method name of method.
     * @param key    key associated with current operation
     */
    protected void setThreadName(String method, Serializable key) {
        // For a cache named orders and the key 42, a get shows as "orders: get(42)".
        StringBuffer threadName = new StringBuffer();
        threadName.append(getName()).append(": ");
        threadName.append(method).append("(").append(key).append(")");
        Thread.currentThread().setName(threadName.toString());
    }

}
