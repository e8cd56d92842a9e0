package com.ibm.ws.fabric.modelstore.session;

import com.galvofen.wsf.model.IPersisted;
import com.galvofen.wsf.support.uri.CUri;

/**
 * A stored thing, with its properties also as the values the store holds.
 */
public interface IPersistedObject extends IPersisted {

    /**
     * @return the values of a property as stored: a {@link StoredSet}, empty when it has none.
     */
    Object getProperty(CUri name);

    /**
     * Replaces the values of a property: one value (a {@link com.galvofen.wsf.support.types.TypedLexicalValue}
     * or a Java value), a collection of values, or null.
     */
    void setProperty(CUri name, Object value);
}
