/*
 * Answers only identifier lookups for a ContextManager: getContext builds a fresh ContextImpl
 * carrying the requested identifier. The constructor and getContext are the only members here that
 * do not throw UnsupportedOperationException. Nothing is stored between calls, so no order of
 * calls matters.
 */
package com.galvofen.wsf.engine.mock;

import com.galvofen.wsf.engine.context.Context;
import com.galvofen.wsf.engine.context.ContextException;
import com.galvofen.wsf.engine.context.ContextListener;
import com.galvofen.wsf.engine.context.ContextManager;
import com.galvofen.wsf.engine.context.InvalidContextException;
import com.galvofen.wsf.engine.context.NoContextException;
import com.galvofen.wsf.engine.context.UnknownContextException;
import com.galvofen.wsf.engine.context.impl.ContextImpl;

public class MockContextManager implements ContextManager {
    
    public MockContextManager() {
        // no-op
    }


    public Context createLocalContext() {
        throw new UnsupportedOperationException();
    }
    
    /**
     * Every begin overload throws, with or without a parent or timeout, so no context can be
     * started here. getContext is the only way to obtain a Context.
     */
    public Context begin() throws ContextException {
        throw new UnsupportedOperationException();
    }
    
    public Context begin(String parentContextId, long timeout) throws ContextException {
        throw new UnsupportedOperationException();
    }

    public Context begin(String parentContextId) throws ContextException {
        throw new UnsupportedOperationException();
    }
    
    public Context begin(Context parentContext, long timeout) throws ContextException {
        throw new UnsupportedOperationException();
    }
    
    public Context begin(Context parentContext) throws ContextException {
        throw new UnsupportedOperationException();
    }

    public Context begin(long timeout) throws ContextException {
        throw new UnsupportedOperationException();
    }
    
    public void completed(String contextId) throws NoContextException, UnknownContextException {
        throw new UnsupportedOperationException();
    }

    public Context getContext(String contextId) throws NoContextException, UnknownContextException {
        // No lookup or store takes place, so a new object is made on each call. Two calls with
        // "abc" give two distinct objects that share only the identifier.
        ContextImpl ctx = new ContextImpl();
        ctx.setContextIdentifier(contextId);
        return ctx;
    }

    /**
     * Because updates throw, changes made to a Context returned by getContext are never kept. A
     * later getContext for the same identifier starts again from a new ContextImpl.
     */
    public void updateContext(Context context) throws NoContextException, InvalidContextException, UnknownContextException {
        throw new UnsupportedOperationException();
    }

    public void updateContextTimeout(String contextId, long timeout) throws InvalidContextException, UnknownContextException {
        throw new UnsupportedOperationException();
    }
    
    /**
     * Registering a listener throws, so no listener can ever be attached or notified.
     */
    public void addContextListener(ContextListener listener) {
        throw new UnsupportedOperationException();
    }
    
    public void removeContextListener(ContextListener listener) {
        throw new UnsupportedOperationException();
    }
}
