package com.galvofen.wsf.engine.context.impl;

import com.galvofen.wsf.engine.context.Context;

import java.util.Map;

/**
 * This package-private view of Context adds the operations the impl package needs. These are
 * parent/child links, timeout, raw properties and flattening to a plain map. They are kept off the
 * public Context type.
 */
abstract class InternalContext extends Context {
    
    abstract Map getProperties();
    
    /**
     * Adds a child context to this context.
     * @param childContext child context
     */
    abstract void addChildContext(Context childContext);
    
    /**
     * Return the parent context, if any, as an internal context.
     */
    abstract InternalContext getParentAsInternalContext();
    
    /**
     * Remove a child context from this one.
     * @param child the child context.
     */
    abstract void removeChild(InternalContext child);
    
    /**
     * Dehydrates the context properties into a simple Map
     * @return a simple Map of the properties
     */
    abstract Map dehydrate();
    
    /**
     * Set the parent context for this context.
     *
     * @param parent parent context.
     */
    abstract void setParentContext(Context parent);
    
    /**
     * Sets the context timeout.
     * @param timeout timeout value
     */
    abstract void setTimeout(long timeout);
    
}
