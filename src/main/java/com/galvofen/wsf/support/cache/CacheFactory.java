/*
 * Builds one ICache for a Spring container from the name, JNDI name, capacity and time to live set
 * on it beforehand. getObject first tries a cache backed by a DistributedMap found through JNDI
 * and, when that attempt yields null, falls back to an in-memory LRU cache configured with the
 * same values, so every setter must run before getObject.
 */
package com.galvofen.wsf.support.cache;

import com.ibm.ws.fabric.engine.core.g11n.CoreGlobalization;
import com.ibm.ws.fabric.support.g11n.MLMessage;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.ibm.ws.fabric.support.g11n.logging.Log;

import org.springframework.beans.factory.FactoryBean;

public class CacheFactory implements FactoryBean {
    private static final Translations TLNS = CoreGlobalization.getTranslations();
    private static final Log LOG = CoreGlobalization.getLog(CacheFactory.class);

    private String _cacheName;
    private String _dynaCacheJndiName;
    /**
     * The default of 10 equals SimpleLruCacheImpl.MINIMUM_CAPACITY; a smaller value makes
     * getObject throw IllegalArgumentException when the LRU fallback is built.
     */
    private int _cacheCapacity = 10;
    /**
     * -1 is the never-expires marker of SimpleLruCacheImpl, and the value is passed unchanged to
     * whichever implementation is built.
     */
    private int _ttlSeconds = -1;

    public Class getObjectType() { return ICache.class; }

    public boolean isSingleton() { return true; }

    public void setCacheName(String cacheName) {
        _cacheName = cacheName;
    }

    public void setDynaCacheJndiName(String jndiName) {
        _dynaCacheJndiName = jndiName;
    }

    public void setCapacity(int maxEntries) {
        _cacheCapacity = maxEntries;
    }

    public void setTimeToLive(int seconds) {
        _ttlSeconds = seconds;
    }

    public Object getObject() throws Exception  {
        ICache cache = createDynaCacheBackedImpl();
        if (cache == null) cache = createSimpleLruImpl();
        return cache;
    }

    private ICache createSimpleLruImpl() {
        SimpleLruCacheImpl cache = new SimpleLruCacheImpl();
        cache.setName(_cacheName);
        cache.setCapacity(_cacheCapacity);
        cache.setTimeToLive(_ttlSeconds);
        return cache;
    }

    /**
     * Returns null rather than throwing when no JNDI name is set, the DistributedMap class cannot
     * be loaded, or the constructor fails (a failed lookup or a lookup result of another type), so
     * that getObject can fall back to the LRU cache.
     */
    private ICache createDynaCacheBackedImpl() {
        MLMessage msg = TLNS.getMLMessage("core.support.dmap-usage-attempt");
        msg.addArgument(_dynaCacheJndiName);
        msg.addArgument(_cacheName);
        LOG.info(msg);

        if (_dynaCacheJndiName != null && classIsAvailable("com.ibm.websphere.cache.DistributedMap")) {
            try {
                return new DynaCacheBackedImpl(_cacheName, _dynaCacheJndiName, _ttlSeconds);
            }
            catch (Exception x) {
                MLMessage mlMsg = TLNS.getMLMessage("core.support.dynamic-cache-non-usage");
                mlMsg.addArgument(_cacheName);
                mlMsg.addArgument(x.getMessage());
                LOG.info(mlMsg);
                return null;
            }
        }
        return null;
    }

    private boolean classIsAvailable(String className) {
        try {
            Class.forName (className);
            return true;
        } catch (Exception e) {
            LOG.debug("Could not find '" + className + "': "+e.getMessage());
            return false;
        }
    }

}
