package com.galvofen.wsf.engine.context.impl;

import com.galvofen.wsf.engine.context.Context;
import com.galvofen.wsf.engine.context.ContextException;
import com.galvofen.wsf.engine.context.InvalidContextException;
import com.galvofen.wsf.engine.context.NoContextException;
import com.galvofen.wsf.support.cache.CacheException;
import com.galvofen.wsf.support.cache.DetailedCacheException;
import com.galvofen.wsf.support.cache.SelfPopulatingCache;

import java.io.Serializable;

/**
 * A simple caching builder that builds a fully populated Context from basic contextual information.
 *
 */
public final class PolicyContextBuilder extends SelfPopulatingCache {

    /**
     * The argument must be a ContextImpl, or the cast throws ClassCastException. The returned
     * entry is keyed by the context's properties.
     */
    public Context buildPolicyContext(Context context) throws ContextException {
        Serializable key = PolicyContextCacheEntryFactory.keyFor((ContextImpl) context);

        try {
            return (ContextImpl) get(key);
        } catch (DetailedCacheException dcx) {
            throw new InvalidContextException(context, dcx.getUserDetails());
        } catch (CacheException cx) {
            throw new NoContextException(cx);
        }
    }
}
