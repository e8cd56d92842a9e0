package com.galvofen.wsf.modelstore.impl;

import com.ibm.ws.fabric.modelstore.g11n.ModelStoreGlobalization;
import com.ibm.ws.fabric.support.g11n.MLMessage;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The federated sources of a model store, by name: the outside sources (user directories) whose
 * things federation adds to those of the store.
 */
public class FederationMaint {

    private final Map<String, Object> _sources = new LinkedHashMap<String, Object>();

    /**
     * @throws IllegalStateException when a source is registered under the name already
     */
    public synchronized void registerSource(String name, Object source) {
        if (_sources.containsKey(name)) {
            MLMessage msg = ModelStoreGlobalization.getTranslations().getMLMessage(
                "modelstore.federation.source-registered");
            msg.addArgument(name);
            throw new IllegalStateException(msg.toString());
        }
        _sources.put(name, source);
    }

    public synchronized void unregisterSource(String name) {
        _sources.remove(name);
    }

    /** @return the registered sources by name, in the order they were registered. */
    public synchronized Map<String, Object> getSources() {
        return Collections.unmodifiableMap(new LinkedHashMap<String, Object>(_sources));
    }
}
