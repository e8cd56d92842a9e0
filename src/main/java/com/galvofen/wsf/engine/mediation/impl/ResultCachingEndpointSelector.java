/*
 * Caches endpoint selections made by a delegate EndpointSelector, keyed on the request context.
 * selectEndpoint and both selectEndpoints overloads all end in the listener overload. It sends
 * debug requests straight to the delegate and sends the others through the result cache. On a
 * miss, the delegate's answer is stored only when it is a cacheable CachedResult; otherwise null
 * is put under the key. On a hit, a CachedResult is checked against the current time, and an
 * expired one makes the delegate compute a fresh answer. setDelegate and setResultCache must both
 * be called before any selection.
 */
package com.galvofen.wsf.engine.mediation.impl;

import com.ibm.ws.fabric.engine.core.g11n.CoreGlobalization;
import com.ibm.ws.fabric.support.g11n.MLMessage;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.ibm.ws.fabric.support.g11n.logging.Log;
import com.galvofen.wsf.engine.context.Context;
import com.galvofen.wsf.engine.context.InvalidContextException;
import com.galvofen.wsf.engine.context.impl.ContextImpl;
import com.galvofen.wsf.engine.context.impl.ContextKey;
import com.galvofen.wsf.engine.mediation.Endpoint;
import com.galvofen.wsf.engine.mediation.EndpointNotFoundException;
import com.galvofen.wsf.engine.mediation.EndpointSelection;
import com.galvofen.wsf.engine.mediation.EndpointSelector;
import com.galvofen.wsf.engine.mediation.SubscriptionInfo;
import com.galvofen.wsf.support.cache.CacheException;
import com.galvofen.wsf.support.cache.ICache;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;

/**
 * This is an EndpointSelector implementation that wraps another EndpointSelector and caches endpoint selections. Note
 * that because this cache is keyed on context, this endpoint selector should be used only when the context space is
 * restricted enough to ensure a reasonable cache hit rate.
 * 
 */
public class ResultCachingEndpointSelector implements EndpointSelector {

    private static final Translations TLNS = CoreGlobalization.getTranslations();
    private static final Log LOG = CoreGlobalization.getLog(ResultCachingEndpointSelector.class);


    /**
     * Receives every real selection request: debug requests, cache misses and expired hits all
     * call it.
     */
    private EndpointSelector _delegate;
    /**
     * Holds CachedValue entries (or null) under ContextKey keys, written only by
     * selectAndCacheResult and by the CacheException handler.
     */
    private ICache _resultCache;

    public Endpoint selectEndpoint(Context context) throws EndpointNotFoundException, InvalidContextException {
        // Goes through the cached selectEndpoints path, so a single-endpoint request reuses a
        // cached selection and only picks one endpoint from it.
        return selectEndpoints(context).getOneEndpoint(context);
    }

    public EndpointSelection selectEndpoints(Context context) throws EndpointNotFoundException,
            InvalidContextException {
        // Supplies an empty listener collection so the cached and delegate paths never receive
        // null listeners.
        return selectEndpoints(context, Collections.EMPTY_LIST);
    }

    public EndpointSelection selectEndpoints(Context context, Collection listeners) throws EndpointNotFoundException,
            InvalidContextException {

        // Debug requests bypass the cache for both reading and writing, so they always see a
        // freshly computed selection.
        if (context.getBooleanProperty("http://www.webifysolutions.com/context/debug")) {
            return handleDebugRequest(context, listeners);
        } else {
            return handleRegularRequest(context, listeners);
        }
    }

    private EndpointSelection handleDebugRequest(Context context, Collection listeners) throws EndpointNotFoundException,
            InvalidContextException {

        if (LOG.isInfoEnabled()) {
            MLMessage msg = TLNS.getMLMessage("core.mediation.skip-result-cache");
            LOG.info(msg);
        }
        return _delegate.selectEndpoints(context, listeners);
    }

    private EndpointSelection handleRegularRequest(Context context, Collection listeners)
            throws InvalidContextException, EndpointNotFoundException {

        // Requires the context to be a ContextImpl, since the cast fails for any other Context
        // implementation.
        ContextKey key = new ContextKey((ContextImpl) context);

        if (LOG.isInfoEnabled()) {
            MLMessage msg = TLNS.getMLMessage("core.mediation.key-for-context");
            msg.addArgument(context);
            msg.addArgument(key);
            LOG.info(msg);
        }

        try {
            // A null value covers both an absent key and a key previously stored as null, so
            // non-cacheable results are recomputed on every request.
            CachedValue cached = (CachedValue) _resultCache.get(key);
            if (cached == null) {
                return handleCacheMiss(context, key, listeners);
            } else {
                return handleCacheHit(cached, context, listeners);
            }
        } catch (CacheException ex) {
            LOG.error(ex);
            // Puts null under the key before wrapping the CacheException, so the next request for
            // this context is treated as a miss.
            _resultCache.put(key, null);
            throw new EndpointNotFoundException(ex);
        }

    }

    private EndpointSelection handleCacheMiss(Context context, ContextKey key, Collection listeners)
            throws EndpointNotFoundException, InvalidContextException {

        if (LOG.isInfoEnabled()) {
            MLMessage msg = TLNS.getMLMessage("core.mediation.result-cache-miss");
            LOG.info(msg);
        }
        return selectAndCacheResult(context, key, listeners);
    }

    private EndpointSelection handleCacheHit(CachedValue cached, Context context, Collection listeners)
            throws EndpointNotFoundException, InvalidContextException {

        // A cached result may have expired; check its validity
        EndpointSelection ep = cached.getSelection();
        // Entries written by this class always hold a CachedResult; any other selection type found
        // here is returned without an expiry check.
        if (ep instanceof CachedResult) {
            CachedResult result = (CachedResult) ep;
            if (!result.isValidInCache(System.currentTimeMillis())) {
                return handleCachedHasExpired(result, context, listeners);
            }
        }

        return ep;
    }

    private EndpointSelection handleCachedHasExpired(CachedResult result, Context context, Collection listeners)
            throws EndpointNotFoundException, InvalidContextException {

        if (LOG.isInfoEnabled()) {
            MLMessage msg = TLNS.getMLMessage("core.mediation.invalid-cached-result");
            msg.addArgument(result);
            LOG.info(msg);
        }
        // The fresh result is returned but not written back, so the expired entry stays and later
        // hits on this key repeat the expiry check and the delegate call.
        return _delegate.selectEndpoints(context, listeners);
    }

    public void setDelegate(EndpointSelector delegate) {
        _delegate = delegate;
    }

    public void setResultCache(ICache resultCache) {
        _resultCache = resultCache;
    }

    private EndpointSelection selectAndCacheResult(Context context, ContextKey key, Collection listeners)
            throws EndpointNotFoundException, InvalidContextException {

        // Starts as null so the finally block can tell a delegate failure (still null) from a
        // returned selection.
        EndpointSelection ep = null;
        try {
            ep = _delegate.selectEndpoints(context, listeners);
        } finally {
            // Runs whether the delegate returned or threw; an exception still propagates after the
            // cache update.
            if (ep instanceof CachedResult) {
                CachedResult result = (CachedResult) ep;
                if (result.isCacheable()) {
                    // Captures subscription information from the context at the moment of caching
                    // and stores it beside the selection.
                    SubscriptionInfo sbrInfo = new SubscriptionInfo(context);
                    _resultCache.put(key, new CachedValue(ep, sbrInfo));
                } else {
                    if (LOG.isInfoEnabled()) {
                        MLMessage msg = TLNS.getMLMessage("core.mediation.non-cacheable-result");
                        msg.addArgument(result);
                        LOG.info(msg);
                    }
                    // Stores null so the key reads as a miss and the delegate is asked again each
                    // time.
                    _resultCache.put(key, null);
                }
            } else {
                // Other selection types, or no selection because the delegate failed
                _resultCache.put(key, null);
            }
        }
        return ep;
    }

    /**
     * Immutable pair stored as the cache value; the constructor rejects a null selection, so a hit
     * never yields a null selection through it.
     */
    private static final class CachedValue implements Serializable {
        private final EndpointSelection _selection;
        private final SubscriptionInfo _subscriptionInfo;


        /**
         * A fixed serialization ID, so Java serialization can read stored entries only while this
         * value stays the same.
         */
        private static final long serialVersionUID = 1255928528240979322L;

        private CachedValue(EndpointSelection endpoint, SubscriptionInfo sbrInfo) {
            if (endpoint == null) {
                MLMessage mlMsg = TLNS.getMLMessage("core.mediation.non-cacheable-null-endpoint");
                throw new IllegalArgumentException(mlMsg.toString());
            }

            _selection = endpoint;
            _subscriptionInfo = sbrInfo;
        }

        public EndpointSelection getSelection() {
            return _selection;
        }

        public SubscriptionInfo getSubscriptionInfo() {
            return _subscriptionInfo;
        }
    }

}
