package com.galvofen.fabric.engine.extension;

/**
 * What an engine extension may keep for the rest of a request's processing: transient properties,
 * which live only as long as the request's session.
 */
public interface SessionAccess {

    void setTransientProperty(String key, Object value);

    /**
     * @return the property's value, or null
     */
    Object getTransientProperty(String key);
}
