/*
 * Presents a context from the fabric type model through the ContextImpl API. Identifier, creation
 * time, expiration and properties are read straight from the wrapped object, and property writes
 * go back to it. Tree operations, timeout setting and dehydrate throw
 * UnsupportedOperationException, so a wrapper carries no parent or children. internalAwareClone
 * builds a new ContextImpl from either kind and keeps the wrapper form for wrappers.
 */
package com.galvofen.wsf.engine.context.impl;

import com.ibm.websphere.fabric.types.Context;
import com.ibm.websphere.fabric.types.TypedValue;
import com.galvofen.wsf.engine.context.ContextDocument;
import com.galvofen.wsf.engine.context.remote.ContextManagerServiceSupport;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AdaptingContextImpl extends com.galvofen.wsf.engine.context.impl.ContextImpl {

    /**
     * The wrapped context; every supported read and property write goes to it.
     */
    private final Context _internalContext;
    
    private static final Logger LOG 
        = Logger.getLogger(AdaptingContextImpl.class.getName());
    
    public static ContextImpl internalAwareClone(ContextImpl original) {
        // A wrapper is cloned by building a new fabric ContextImpl from its internal context, cast
        // to the fabric InternalContext, and wrapping that.
        if (original instanceof AdaptingContextImpl) {
            com.ibm.ws.fabric.context.impl.InternalContext coerced 
                = (com.ibm.ws.fabric.context.impl.InternalContext) 
                ((AdaptingContextImpl)original).asInternal();
            return new com.galvofen.wsf.engine.context.impl.
                AdaptingContextImpl(new com.ibm.ws.fabric.context.impl.ContextImpl(coerced));
        } else {
            // Logs the unexpected plain type at FINEST with a new RuntimeException attached, so
            // the log shows the calling stack.
            if (LOG.isLoggable(Level.FINEST)) {
                LOG.log(Level.FINEST,
                    "Found non-adapted ContextImpl: " + original.getClass().getName(),
                    new RuntimeException());
            }
            // The plain copy takes identifier, timeout, timestamp and property entries but not
            // parent or children, and it is marked as not a reference; putAll shares the property
            // values themselves.
            ContextImpl copy = new ContextImpl();
            copy.setContextIdentifier(original.getContextIdentifier());
            copy.setReference(false);
            copy.setTimeout(original.getTimeout());
            copy.setTimestamp(original.getTimestamp());
            copy.getProperties().putAll(original.getProperties());
            return copy;
        }
    }


    public AdaptingContextImpl(Context context) {
        _internalContext = context;
    }
    
    public Context asInternal() {
        return _internalContext;
    }

    @Override
    public String getContextIdentifier() {
        return _internalContext.getId();
    }

    @Override
    public long getTimestamp() {
        return _internalContext.getCreationMoment().getTimeInMillis();
    }

    @Override
    public long getTimeout() {
        // Returns the expiration moment as epoch milliseconds, an instant rather than a duration.
        return _internalContext.getExpirationMoment().getTimeInMillis();
    }

    @Override
    public Set getPropertyNameSet() {
        return _internalContext.getPropertyNameSet();
    }

    @Override
    public final TypedValue getObjectAsTypedValue(String propKey) {
        return _internalContext.getProperty(propKey);
    }
    
    @Override
    public final Object getObjectProperty(String propKey) {
        TypedValue tv = getObjectAsTypedValue(propKey);
        if (null != tv) {
            return tv.getValue();
        } else {
            return null;
        }
    }

    /**
     * A null value is ignored, so neither setter can clear a property.
     */
    public final void setTypedValueProperty(String propKey, TypedValue propValue) {
        if (null != propValue) {
            _internalContext.setProperty(propKey, propValue);
        }
    }
    
    @Override
    public void setObjectProperty(String propKey, Object propValue) {
        if (null != propValue) {
            TypedValue tv;
            if (propValue instanceof TypedValue) {
                tv = (TypedValue) propValue;
            } else {
                // Any other object is stored as a string-typed value of its toString, so an
                // Integer 5 reads back as the string "5".
                tv = TypedValue.createStringTyped(propValue.toString());
            }
            _internalContext.setProperty(propKey, tv);
        }
    }

    @Override
    public ContextDocument toContextDocument() {
        return ContextManagerServiceSupport.toContextDocument(this);
    }



    /**
     * Parent and child access throw, since this wrapper is not linked into a tree.
     */
    @Override
    public ContextImpl getParentContext() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getChildContextCount() {
        throw new UnsupportedOperationException();
    }

    @Override
    public com.galvofen.wsf.engine.context.Context getChildContextAt(int index) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Map getProperties() {
        // Builds a fresh map from the current property names on each call; changes to it never
        // reach the wrapped context.
        Map map = new HashMap();
        for (Iterator it = _internalContext.getPropertyNameSet().iterator(); it.hasNext(); ) {
            String key = (String) it.next();
            map.put(key, getObjectAsTypedValue(key));
        }
        return map;
    }

    @Override
    public void addChildContext(com.galvofen.wsf.engine.context.Context context) {
        throw new UnsupportedOperationException();
    }

    @Override
    InternalContext getParentAsInternalContext() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setParentContext(com.galvofen.wsf.engine.context.Context parentContext) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setTimeout(long timeout) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void removeChild(InternalContext ctx) {
        throw new UnsupportedOperationException();
    }

    @Override
    Map dehydrate() {
        throw new UnsupportedOperationException();
    }
    
    

}
