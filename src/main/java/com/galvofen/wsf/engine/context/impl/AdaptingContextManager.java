/*
 * Implements the legacy ContextManager on top of a wsspi ContextManager. The begin overloads fill
 * a CreateContextJob with an optional parent identifier and a duration converted from milliseconds
 * to rounded seconds, ask the wrapped manager to create the context, and wrap the result in
 * AdaptingContextImpl. Loads, updates and timeout changes go to the same manager, and its
 * UnknownContextException is rethrown as the legacy one. Listener registration is not supported,
 * so no events are fired.
 */
package com.galvofen.wsf.engine.context.impl;

import com.ibm.wsspi.fabric.context.CreateContextJob;
import com.galvofen.wsf.engine.context.Context;
import com.galvofen.wsf.engine.context.ContextException;
import com.galvofen.wsf.engine.context.ContextListener;
import com.galvofen.wsf.engine.context.ContextManager;
import com.galvofen.wsf.engine.context.InvalidContextException;
import com.galvofen.wsf.engine.context.NoContextException;

public class AdaptingContextManager implements ContextManager {
    
    /**
     * The wsspi manager that performs every create, load, replace, close and expiration change.
     */
    private final com.ibm.wsspi.fabric.context.ContextManager _internalCM;

    public AdaptingContextManager(com.ibm.wsspi.fabric.context.ContextManager contextManager) {
        _internalCM = contextManager;
    }
    
    public com.ibm.wsspi.fabric.context.ContextManager getAdaptedCM() {
        return _internalCM;
    }

    public Context createLocalContext() {
        ContextImpl ctx = new ContextImpl();
        ctx.setContextIdentifier("local:0");
        return ctx;
    }

    public Context begin() throws ContextException {
        try {
            // A default job carries no parent and no duration, leaving both to the wrapped
            // manager.
            com.ibm.websphere.fabric.types.Context ctx = _internalCM.create(new CreateContextJob());
            return toLegacyContext(ctx);
        } catch (com.ibm.wsspi.fabric.context.UnknownContextException ex) {
            throw new com.galvofen.wsf.engine.context.UnknownContextException(ex);
        }
    }

    public Context begin(long timeout) throws ContextException {
        try {
            CreateContextJob ccj = new CreateContextJob();
            // The timeout is taken as milliseconds here: 90,000 becomes a duration of 90 seconds.
            ccj.setDuration(toSeconds(timeout));
            com.ibm.websphere.fabric.types.Context ctx = _internalCM.create(ccj);
            return toLegacyContext(ctx);
        } catch (com.ibm.wsspi.fabric.context.UnknownContextException ex) {
            throw new com.galvofen.wsf.engine.context.UnknownContextException(ex);
        }
    }

    public Context begin(Context parentContext) throws ContextException {
        try {
            CreateContextJob ccj = new CreateContextJob();
            // parentContext must be non-null, since its identifier is read directly.
            ccj.setParentId(parentContext.getContextIdentifier());
            com.ibm.websphere.fabric.types.Context ctx = _internalCM.create(ccj);
            return toLegacyContext(ctx);
        } catch (com.ibm.wsspi.fabric.context.UnknownContextException ex) {
            throw new com.galvofen.wsf.engine.context.UnknownContextException(ex);
        }
    }

    public Context begin(Context parentContext, long timeout) throws ContextException {
        try {
            CreateContextJob ccj = new CreateContextJob();
            ccj.setParentId(parentContext.getContextIdentifier());
            ccj.setDuration(toSeconds(timeout));
            com.ibm.websphere.fabric.types.Context ctx = _internalCM.create(ccj);
            return toLegacyContext(ctx);
        } catch (com.ibm.wsspi.fabric.context.UnknownContextException ex) {
            throw new com.galvofen.wsf.engine.context.UnknownContextException(ex);
        }
    }

    public Context begin(String parentContextId) throws ContextException {
        try {
            CreateContextJob ccj = new CreateContextJob();
            ccj.setParentId(parentContextId);
            com.ibm.websphere.fabric.types.Context ctx = _internalCM.create(ccj);
            return toLegacyContext(ctx);
        } catch (com.ibm.wsspi.fabric.context.UnknownContextException ex) {
            throw new com.galvofen.wsf.engine.context.UnknownContextException(ex);
        }
    }

    public Context begin(String parentContextId, long timeout) throws ContextException {
        try {
            CreateContextJob ccj = new CreateContextJob();
            ccj.setParentId(parentContextId);
            ccj.setDuration(toSeconds(timeout));
            com.ibm.websphere.fabric.types.Context ctx = _internalCM.create(ccj);
            return toLegacyContext(ctx);
        } catch (com.ibm.wsspi.fabric.context.UnknownContextException ex) {
            throw new com.galvofen.wsf.engine.context.UnknownContextException(ex);
        }
    }

    public void completed(String contextId) throws NoContextException,
            com.galvofen.wsf.engine.context.UnknownContextException {
            // Nothing is converted here; whatever close throws passes straight to the caller.
            _internalCM.close(contextId);
    }

    public Context getContext(String contextId) throws NoContextException,
            com.galvofen.wsf.engine.context.UnknownContextException {
        try {
            com.ibm.websphere.fabric.types.Context ctx = _internalCM.load(contextId);
            return toLegacyContext(ctx);
        } catch (com.ibm.wsspi.fabric.context.UnknownContextException ex) {
            throw new com.galvofen.wsf.engine.context.UnknownContextException(ex);
        }
    }

    public void updateContext(Context context) throws NoContextException, InvalidContextException,
            com.galvofen.wsf.engine.context.UnknownContextException {
        // ibm context manager takes a com.ibm.websphere.fabric.types.Context
        // our context manager omits children and parents when we convert.
        com.ibm.websphere.fabric.types.Context ctx;
        // For a plain legacy context, only its properties and a later expiry are carried over by
        // editing the stored copy; parent and children are not.
        if (!(context instanceof AdaptingContextImpl)) {
            try {
                ctx = this._internalCM.load(context.getContextIdentifier());
                // Properties are only set, never removed, so a key that the stored context has and
                // the legacy one lacks survives the update.
                for (Object name : context.getPropertyNameSet()) {
                    // Each property value is stored with its type (string-typed when untyped).
                    ctx.setProperty((String)name, context.getObjectAsTypedValue((String) name));
                }
                _internalCM.replace(ctx);
                // if the context's timeout was changed then factor in the change.
                long previousMillis = ctx.getExpirationMoment().getTimeInMillis();
                long currentMillis = context.getTimeout();
                if (currentMillis > previousMillis) {
                    long seconds = (currentMillis - previousMillis) / 1000L;
                    this._internalCM.extendExpirationFor(ctx.getId(), seconds);
                }
            } catch (com.ibm.wsspi.fabric.context.UnknownContextException ex) {
                throw new com.galvofen.wsf.engine.context.UnknownContextException(ex);
            }
        } else {
            // A wrapper is replaced as a whole, using the context it wraps.
            ctx = toContextContext(context);
            try {
                _internalCM.replace(ctx);
            } catch (com.ibm.wsspi.fabric.context.UnknownContextException ex) {
                throw new com.galvofen.wsf.engine.context.UnknownContextException(ex);
            }
        }
    }

    public void updateContextTimeout(String contextId, long timeout) throws InvalidContextException,
            com.galvofen.wsf.engine.context.UnknownContextException {
        try {
            // The value goes through unconverted, while updateContext hands this same call a count
            // of seconds.
            _internalCM.extendExpirationFor(contextId, timeout);
        } catch (com.ibm.wsspi.fabric.context.UnknownContextException ex) {
            throw new com.galvofen.wsf.engine.context.UnknownContextException(ex);
        }        
    }

    public void addContextListener(ContextListener listener) {
        throw new UnsupportedOperationException();
    }

    public void removeContextListener(ContextListener listener) {
        throw new UnsupportedOperationException();
    }
    
    private static Context toLegacyContext(com.ibm.websphere.fabric.types.Context ctx) {
        AdaptingContextImpl context = new AdaptingContextImpl(ctx);
        return context;
    }
    
    /**
     * Only wrappers can be unwrapped; any other context type throws UnsupportedOperationException.
     */
    private static com.ibm.websphere.fabric.types.Context toContextContext(Context context) {
        if (context instanceof AdaptingContextImpl) {
            return ((AdaptingContextImpl)context).asInternal();
        } else {
            throw new UnsupportedOperationException();
        }
    }
    
    /**
     * Divides as a float and rounds half up: 1,499 ms gives 1 second, 1,500 gives 2, and 400 gives
     * 0.
     */
    private static long toSeconds(long milliseconds) {
        return Math.round(milliseconds / (float) AbstractContextManager.MILLIS_PER_SECOND);
    }
}
