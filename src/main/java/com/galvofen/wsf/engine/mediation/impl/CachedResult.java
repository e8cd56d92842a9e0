package com.galvofen.wsf.engine.mediation.impl;

/**
 * A cached result of some hub computation (typically a rule).
 */
public interface CachedResult {

    /**
     * Is this result valid for caching?
     */
    public boolean isCacheable();

    /**
     * Is this result still currently valid (e.g., not invalidated by timestamp)?
     */
    public boolean isValidInCache(long cacheDate);

}
