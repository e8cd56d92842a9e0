package com.galvofen.wsf.support.cache;

/**
 * Signals that a cache could not give or compute an entry.
 */
public class CacheException extends Exception {

    private static final long serialVersionUID = 1L;

    public CacheException(String message) {
        super(message);
    }

    public CacheException(String message, Throwable cause) {
        super(message, cause);
    }
}
