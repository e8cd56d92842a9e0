/*
 * Keeps the bridges of computations in progress, keyed by context id: begin creates a bridge,
 * hands it the built-in plugin registry and stores it, get looks it up, and complete removes and
 * returns it.
 */
package com.ibm.ws.fabric.da.impl;

import com.galvofen.wsf.engine.context.impl.ContextImpl;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ComputationRegistry {

    @SuppressWarnings("hiding")
    private static final Log LOG = LogFactory.getLog(ComputationRegistry.class);

    /**
     * ConcurrentHashMap rejects null keys, so begin with a null context id throws
     * NullPointerException.
     */
    private final Map _byId = new ConcurrentHashMap();
    private BuiltInPluginRegistry _builtInPluginRegistry;

    BuiltInPluginRegistry getBuiltInPluginRegistry() {
        return _builtInPluginRegistry;
    }

    public void setBuiltInPluginRegistry(BuiltInPluginRegistry builtInPluginRegistry) {
        _builtInPluginRegistry = builtInPluginRegistry;
    }

    ComputationBridge begin(ContextImpl context) {
        String contextId = context.getContextIdentifier();
        return begin(contextId);
    }

    ComputationBridge begin(Serializable contextId) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Beginning computation " + contextId);
        }
        ComputationBridge cb = new ComputationBridge();
        // The registry is passed at creation time; a later setBuiltInPluginRegistry does not reach
        // bridges already begun.
        cb.setBuiltInPluginRegistry(_builtInPluginRegistry);
        // A second begin with the same id replaces the earlier bridge in the map.
        _byId.put(contextId, cb);
        return cb;
    }

    ComputationBridge get(Serializable id) {
        return (ComputationBridge) _byId.get(id);
    }

    ComputationBridge complete(Serializable contextId) {
        // Returns null when no computation was begun under this id or it was already completed.
        ComputationBridge completed = (ComputationBridge) _byId.remove(contextId);
        if (LOG.isDebugEnabled()) {
            LOG.debug("Completed computation " + contextId);
        }
        return completed;
    }
}
