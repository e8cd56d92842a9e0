package com.ibm.ws.fabric.da.sca.context;

import com.ibm.websphere.fabric.da.ContextException;
import com.ibm.websphere.fabric.da.context.Context;
import com.ibm.websphere.fabric.da.types.PropertyMap;
import com.ibm.websphere.fabric.da.types.TypedValue;
import com.ibm.ws.fabric.da.sca.link.DaServerLink;
import com.ibm.ws.fabric.da.sca.stock.PropertyMapImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * A context of the dynamic assembler as plug-ins and the assembly steps work on it: its properties
 * as read from the server when made, and the properties set since (its custom properties), which
 * are written back by {@link #saveIfModified(DaServerLink)}.
 */
public class ContextImpl implements Context {

    private final Serializable _id;
    private final PropertyMapImpl _properties = new PropertyMapImpl();
    private final PropertyMapImpl _customProperties = new PropertyMapImpl();

    /**
     * @param id the context's id
     * @param link where the context's properties are read from
     * @throws ContextException when the server has no such context
     */
    public ContextImpl(Serializable id, DaServerLink link) throws ContextException {
        _id = id;
        PropertyMap stored = link.getServer().getContextProperties(id);
        if (null != stored) {
            for (String name : stored.getPropertyNames()) {
                _properties.setProperty(name, stored.getProperty(name));
            }
        }
    }

    public Serializable getId() {
        return _id;
    }

    public Collection<String> getSelectionPropertyNames() {
        return new ArrayList<String>(_properties.getPropertyNames());
    }

    public TypedValue getSelectionProperty(String name) {
        return _properties.getProperty(name);
    }

    public void setSelectionProperty(String name, TypedValue value) {
        _properties.setProperty(name, value);
        _customProperties.setProperty(name, value);
    }

    /**
     * @return whether properties were set since the context was read or last saved
     */
    public boolean isModified() {
        return !_customProperties.getPropertyNames().isEmpty();
    }

    /**
     * @return the properties set since the context was read or last saved
     */
    public PropertyMap getCustomProperties() {
        return _customProperties;
    }

    /**
     * Sets each entry as a property: a {@link TypedValue} as it is, any other value as its text.
     * Null values are left out.
     */
    public void mergeCustomProperties(Map properties) {
        for (Iterator i = properties.entrySet().iterator(); i.hasNext();) {
            Map.Entry entry = (Map.Entry) i.next();
            Object value = entry.getValue();
            if (value instanceof com.ibm.websphere.fabric.types.TypedValue) {
                setSelectionProperty(String.valueOf(entry.getKey()),
                    TypedValue.promote((com.ibm.websphere.fabric.types.TypedValue) value));
            } else if (null != value) {
                setSelectionProperty(String.valueOf(entry.getKey()), new TypedValue(value.toString()));
            }
        }
    }

    /**
     * Writes the properties set since the context was read to the server.
     */
    public void saveIfModified(DaServerLink link) throws ContextException {
        if (isModified()) {
            link.getServer().setContextProperties(_id, _customProperties);
            for (String name : new ArrayList<String>(_customProperties.getPropertyNames())) {
                _customProperties.setProperty(name, null);
            }
        }
    }

    @Override
    public String toString() {
        return "Context " + _id + " " + _properties;
    }
}
