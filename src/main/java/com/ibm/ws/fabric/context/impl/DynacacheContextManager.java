package com.ibm.ws.fabric.context.impl;

import com.ibm.websphere.cache.DistributedMap;

/**
 * A context manager that keeps the contexts in a distributed map of the application server's
 * dynamic cache, so that every server of the cell sees them. Each entry lives as long as its
 * context.
 */
public class DynacacheContextManager extends StoredContextManager {

    private static final int PRIORITY = 1;
    /** Entries are pushed to and pulled from the other servers. */
    private static final int SHARED_PUSH_PULL = 4;

    private final DistributedMap _map;

    public DynacacheContextManager(DistributedMap map) {
        _map = map;
    }

    @Override
    protected InternalContext fetch(String id) {
        return (InternalContext) _map.get(id);
    }

    @Override
    protected void store(InternalContext context) {
        long expiry = context.getExpirationMoment().getTimeInMillis();
        int ttlSeconds = -1;
        if (expiry != Long.MAX_VALUE) {
            long left = expiry - System.currentTimeMillis();
            ttlSeconds = (int) Math.max(1L, (left + 999L) / 1000L);
        }
        _map.put(context.getId(), new ContextImpl(context), PRIORITY, ttlSeconds, SHARED_PUSH_PULL, null);
    }

    @Override
    protected void remove(String id) {
        _map.invalidate(id, true);
    }
}
