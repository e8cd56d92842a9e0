package com.galvofen.wsf.engine.context.impl;

import com.galvofen.wsf.engine.context.InvalidContextException;

import java.io.Serializable;

/**
 * Key that differentiates between context objects that
 * have different property sets. Keys are considered equal if the hashCode of
 * the property sets in their contexts are equal.
 *
 * @see #hashCode()
 * @see #equals(Object)
 */
@SuppressWarnings("unchecked")
public class ContextKey implements Serializable {

    private static final long serialVersionUID = -2558333121987987147L;

    /**
     * Only this hash is kept. Two contexts whose property maps have equal hash codes give equal
     * keys, even if the maps themselves differ.
     */
    private final int _hashCode;

    public ContextKey(final ContextImpl context)
            throws InvalidContextException {
        // Computed once, so later changes to the context's properties never change this key.
        _hashCode = context.getProperties().hashCode();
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
            // Equality compares only the stored hash codes, which keeps equals consistent with
            // hashCode.
            return key.hashCode() == hashCode();
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        return "ContextKey[hashCode=" + _hashCode + "]";
    }
}
