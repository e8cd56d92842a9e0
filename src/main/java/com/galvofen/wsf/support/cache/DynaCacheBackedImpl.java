/*
 * Adapts a DistributedMap obtained by a JNDI lookup to ICache, so the entries live in that map
 * rather than in this object. The constructor does the lookup once and throws a RuntimeException
 * if it fails. After that, get, put, getKeys and clear all delegate to the map, and put passes on
 * the time to live given at construction.
 */
package com.galvofen.wsf.support.cache;

import com.ibm.websphere.cache.DistributedMap;
import com.ibm.ws.fabric.engine.core.g11n.CoreGlobalization;
import com.ibm.ws.fabric.support.g11n.MLMessage;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.ibm.ws.fabric.support.g11n.logging.Log;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Provides basic cache behavior backed by IBM WebSphere's DistributedMap.
 *
 * @see ICache
 */
public class DynaCacheBackedImpl implements ICache {

    private static final Translations TLNS = CoreGlobalization.getTranslations();
    private static final Log LOG = CoreGlobalization.getLog(DynaCacheBackedImpl.class);

    private final DistributedMap _map;
    private String _name;
    private final int _ttlSeconds;

    public DynaCacheBackedImpl(final String cacheName,
                               final String jndiName,
                               final int ttlSeconds) {
        _ttlSeconds = ttlSeconds;
        try {
            InitialContext ic = new InitialContext();
            // A NamingException is wrapped below; a lookup result that is not a DistributedMap
            // fails here with ClassCastException instead, which CacheFactory also catches.
            _map = (DistributedMap) ic.lookup(jndiName);
            _name = cacheName;
            MLMessage msg = TLNS.getMLMessage("core.support.websphere-distributed-cache");
            msg.addArgument(jndiName);
            msg.addArgument(cacheName);
            LOG.info(msg);
        } catch (NamingException e) {
            MLMessage mlMsg = TLNS.getMLMessage("core.support.distributed-map-not-found");
            mlMsg.addArgument(jndiName);
            mlMsg.addArgument(e.getMessage());
            throw new RuntimeException(mlMsg.toString(), e);
        }
    }

    public String getName() {
        return _name;
    }

    public void clear() throws CacheException {
        try {
            _map.clear();
        } catch (UnsupportedOperationException uox) {
            //fall back to invalidating each key individually
            LOG.debug("clear() is unsupported.");
            // The key set is taken once before the loop. With three keys, the first two
            // invalidations are issued without waiting, and only the third asks to wait for
            // completion.
            Set keys = _map.keySet(true);
            for (final Iterator i = keys.iterator(); i.hasNext();) {
                Object o = i.next();
                boolean waitForCompletion = !i.hasNext(); // block only on the last invalidation
                _map.invalidate(o, waitForCompletion);
            }
        }
    }

    public Serializable get(Serializable key) throws CacheException {
        return (Serializable) _map.get(key);
    }

    public Collection getKeys() throws CacheException {
        return _map.keySet(true); //each key in the cache has, by definition, an entry.
    }

    private static final int ENTRY_PRIORITY = 1;

    public void put(Serializable key, Serializable value) {
        // Every entry gets priority 1 and the time to live fixed at construction, so using a
        // different time to live needs a new instance.
        _map.put(key, value, ENTRY_PRIORITY, _ttlSeconds, 4, null);
    }
}
