package com.galvofen.wsf.engine.context.impl;

import com.galvofen.wsf.engine.context.InvalidContextException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Key that differentiates between context objects that
 * have different property sets. Keys are equal when their contexts had the same properties,
 * those inherited from parent contexts included, with equal values.
 *
 * @see #hashCode()
 * @see #equals(Object)
 */
@SuppressWarnings("unchecked")
public class ContextKey implements Serializable {

    private static final long serialVersionUID = -2558333121987987147L;

    /**
     * A copy of the context's properties, taken once, so later changes to the context's
     * properties never change this key.
     */
    private final HashMap _properties = new HashMap();

    private final int _hashCode;

    public ContextKey(final ContextImpl context)
            throws InvalidContextException {
        for (Iterator i = context.getPropertyNameSet().iterator(); i.hasNext();) {
            String name = (String) i.next();
            _properties.put(name, context.getObjectProperty(name));
        }
        _hashCode = _properties.hashCode();
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        return _hashCode;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ContextKey) {
            ContextKey key = (ContextKey) obj;
            return key._hashCode == _hashCode && key._properties.equals(_properties);
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        return "ContextKey[hashCode=" + _hashCode + "]";
    }
}
