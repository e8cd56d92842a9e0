/*
 * Answers the policy composer's questions about assertion classes and properties by asking the
 * catalog view's metadata registry once per URI. The answer is kept in one of two concurrent maps,
 * including the absence of an answer. The context view must be set before the first lookup. clear
 * empties both maps, so the next lookup reads the registry again.
 */
package com.ibm.ws.fabric.da.impl;

import com.ibm.ws.fabric.policy.host.AssertionsMetadata;
import com.galvofen.framework.model.metadata.ClassInfo;
import com.galvofen.framework.model.metadata.PropertyInfo;
import com.galvofen.wsf.engine.jmx.CacheMBean;

import java.net.URI;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the catalog's ontology says of assertion types and properties, for the policy composer;
 * read from the catalog view and kept until the cache is cleared.
 */
public class DaAssertionsMetadata extends AssertionsMetadata implements CacheMBean {

    /**
     * Stands in the maps for a URI the registry does not know, because ConcurrentHashMap rejects
     * null values; a cached NONE is returned as null without asking again.
     */
    private static final Object NONE = new Object();

    private final Map<String, Object> _classes = new ConcurrentHashMap<String, Object>();
    private final Map<String, Object> _properties = new ConcurrentHashMap<String, Object>();
    private ContextView _contextView;

    public void setContextView(ContextView contextView) {
        _contextView = contextView;
    }

    @Override
    protected ClassInfo getClassInfo(String assertionTypeUri) {
        Object info = _classes.get(assertionTypeUri);
        if (info == null) {
            // URI.create throws IllegalArgumentException for a malformed type URI, before anything
            // is cached.
            info = _contextView.getMetadataRegistry().getClassInfo(URI.create(assertionTypeUri));
            _classes.put(assertionTypeUri, info == null ? NONE : info);
        }
        return info == NONE ? null : (ClassInfo) info;
    }

    @Override
    protected PropertyInfo getPropertyInfo(String propertyTypeUri) {
        Object info = _properties.get(propertyTypeUri);
        if (info == null) {
            info = _contextView.getMetadataRegistry().getPropertyInfo(URI.create(propertyTypeUri));
            _properties.put(propertyTypeUri, info == null ? NONE : info);
        }
        return info == NONE ? null : (PropertyInfo) info;
    }

    public String getName() {
        return "DaAssertionsMetadata";
    }

    public void clear() {
        _classes.clear();
        _properties.clear();
    }
}
