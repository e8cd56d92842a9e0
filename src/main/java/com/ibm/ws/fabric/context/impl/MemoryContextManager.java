/*
 * Supplies the three store operations of StoredContextManager over a concurrent map from context
 * id to context, held only in this process.
 */
package com.ibm.ws.fabric.context.impl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A context manager that keeps the contexts in this process's memory.
 */
public class MemoryContextManager extends StoredContextManager {

    private final Map<String, InternalContext> _contexts = new ConcurrentHashMap<String, InternalContext>();

    @Override
    protected InternalContext fetch(String id) {
        return _contexts.get(id);
    }

    @Override
    protected void store(InternalContext context) {
        // Keeps the given object itself. StoredContextManager passes a ContextImpl it has just
        // built and hands callers only copies, so no caller holds the stored instance.
        _contexts.put(context.getId(), context);
    }

    @Override
    protected void remove(String id) {
        _contexts.remove(id);
    }
}
