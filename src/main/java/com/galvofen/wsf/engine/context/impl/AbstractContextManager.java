/*
 * Keeps a tree of contexts in storage that subclasses supply through loadContext, doSave,
 * doUpdate, doUpdateContextTimeout and doRemove, and notifies registered listeners after each
 * change. Every begin overload funnels into begin(String, long). That method makes a context with
 * a fresh random identifier, links it under a loaded parent when one is given, saves it, and only
 * then fires the started event. Updates and completion follow the same order: validate, persist
 * through the abstract hook, then notify, so a hook that throws stops the event. A context with
 * any unexpired child cannot have its properties replaced.
 */
package com.galvofen.wsf.engine.context.impl;

import com.ibm.ws.fabric.engine.api.g11n.Messages;
import com.ibm.ws.fabric.engine.core.g11n.CoreGlobalization;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.galvofen.wsf.engine.context.Context;
import com.galvofen.wsf.engine.context.ContextException;
import com.galvofen.wsf.engine.context.ContextListener;
import com.galvofen.wsf.engine.context.ContextManager;
import com.galvofen.wsf.engine.context.InvalidContextException;
import com.galvofen.wsf.engine.context.NoContextException;
import com.galvofen.wsf.engine.context.UnknownContextException;

import java.util.UUID;

import javax.swing.event.EventListenerList;

/**
 * Base implementation of {@link ContextManager}.
 */
public abstract class AbstractContextManager implements ContextManager {
    /**
     * Supplies the snippet for the lock error and the text for getMessage(String, Object).
     */
    private static final Translations TLNS = CoreGlobalization.getTranslations();

     /**
      * Converts the seconds given to updateContextTimeout into stored milliseconds;
      * AdaptingContextManager reuses it to go the other way.
      */
     static final int MILLIS_PER_SECOND = 1000;

    /**
     * Holds the registered ContextListener instances keyed by that class; each fire method reads
     * them back as an array and loops over that array.
     */
    private EventListenerList _listeners = new EventListenerList();
    /**
     * Produces each new context identifier from a random UUID string, so identifiers do not depend
     * on the storage behind the abstract hooks.
     */
    private IdGenerator _idGenerator = new IdGenerator() {
        String generateId() {
            return UUID.randomUUID().toString();
        }
    };

    public void addContextListener(ContextListener listener) {
        _listeners.add(ContextListener.class, listener);
    }

    public void removeContextListener(ContextListener listener) {
        _listeners.remove(ContextListener.class, listener);
    }

    public Context begin() throws ContextException {
        return begin((Context) null, 0);
    }

    public Context begin(long timeout) throws ContextException {
        return begin((Context) null, timeout);
    }

    public Context begin(String parentContextId) throws ContextException {
        return begin(parentContextId, 0);
    }

    public Context begin(Context parentContext) throws ContextException {
        return begin(parentContext, 0);
    }

    public Context begin(String parentId, long timeout) throws ContextException {
        Context current = newContext(timeout); // timeout is NOT added to the current time.
        // A context without a parent needs one save; with a parent both are saved, because
        // linkAncestors also changed the parent's child list.
        if (null == parentId) {
            doSave(current);
        } else {
            // A null result from loadContext is rejected inside linkAncestors by coerceToInternal,
            // with an IllegalArgumentException whose text names null.
            Context parent = loadContext(parentId);
            linkAncestors(parent, current);
            doSave(current);
            doSave(parent);
        }

        // unless otherwise noted, all context (persistence) methods are expected to throw
        // an exception before firing this event if they fail to persist the context
        fireContextStarted(current);
        return current;
    }

    public Context begin(Context parent, long timeout) throws ContextException {
        // A null parent leaves parentId null, which begin(String, long) treats as a root context;
        // a parent whose identifier is null is rejected rather than turned into a root.
        String parentId = null;
        if (null != parent) {
            parentId = parent.getContextIdentifier();
            if (null == parentId) {
                throw new InvalidContextException(parent, getMessage("api.context.no-parent-id"));
            }
        }
        return begin(parentId, timeout);
    }

    public void completed(String contextId) throws NoContextException, UnknownContextException {
        if (contextId == null) {
            // Both String arguments select the private static getMessage(String, String) overload,
            // so this text comes from Messages rather than from TLNS.
            throw new NoContextException(getMessage("api.context.op-without-context", "completed"));
        }
        // Listeners hear of completion only when doRemove reports a removal; a false result
        // becomes UnknownContextException and no event fires.
        if (doRemove(contextId)) {
            fireContextCompleted(contextId);
        } else {
            throw new UnknownContextException(contextId);
        }
    }

    public Context createLocalContext() {
        // Local contexts get the fixed identifier local:0, are never saved or reported to
        // listeners, and each call returns a new object, so every local context shares that
        // identifier.
        ContextImpl ctx = new ContextImpl();
        ctx.setContextIdentifier("local:0");
        return ctx;
    }

    public Context getContext(String contextId) throws NoContextException, UnknownContextException {
        if (contextId == null) {
            throw new NoContextException(getMessage("api.context.op-without-context", "getContext"));
        }

        // A null from loadContext and an expired context both end as UnknownContextException; only
        // the expired case puts the identifier into a formatted message.
        Context ctx = loadContext(contextId);
        if (ctx == null) {
            throw new UnknownContextException(contextId);
        }
        if (ctx.isExpired()) {
            throw new UnknownContextException(getMessage("api.context.for-id-expired", contextId));
        }
        return ctx;
    }

    public void updateContext(Context context) throws NoContextException, InvalidContextException,
            UnknownContextException {
        if (context.getContextIdentifier() == null) {
            throw new NoContextException(getMessage("api.context.op-without-context", "updateContext"));
        }

        // For a reference, the stored context is what gets persisted, with its properties swapped
        // for the caller's; otherwise the caller's own object is persisted as is and no lock check
        // runs.
        Context persistedCtx;
        if (context.isReference()) {
            // no parents/children provided with the context.
            // assume that the parent/child connections that already exist are fine.
            persistedCtx = loadContext(context.getContextIdentifier());
            replaceProperties(context, persistedCtx);
        } else {
            persistedCtx = context;
        }
        // Expiry is checked on the object about to be saved, so for a reference the stored
        // context's expiry is what counts.
        if (persistedCtx.isExpired()) {
            throw new UnknownContextException(getMessage("api.context.for-id-expired", context
                    .getContextIdentifier()));
        }

        doUpdate(persistedCtx);

        // unless otherwise noted, all context (persistence) methods are expected to throw
        // an exception before firing this event if they fail to persist the context
        fireContextUpdated(persistedCtx);
    }

    public void updateContextTimeout(String contextId, long timeout) throws InvalidContextException,
            UnknownContextException {
        Context context = loadContext(contextId);
        if (context.isExpired()) {
            throw new UnknownContextException(getMessage("api.context.for-id-expired", contextId));
        }

        // timeout value is in seconds, stored in millis.
        long timeoutAsMillis = timeout * MILLIS_PER_SECOND;
        // moment when this context's timeout will expire;
        long expirationInstant = timeoutAsMillis + System.currentTimeMillis();
        // For timeout 30 at a clock of 1,000,000 ms, timeoutAsMillis is 30,000 and the hook
        // receives 1,030,000, an absolute instant rather than a duration.
        doUpdateContextTimeout(context, expirationInstant);
        // unless otherwise noted, all context (persistence) methods are expected to throw
        // an exception before firing this event if they fail to persist the context
        fireContextUpdated(context);
    }

    /**
     * Loads the context by identifier and then applies the same unexpired-child check.
     */
    protected void checkNotLocked(String id) throws UnknownContextException {
        checkNotLocked(loadContext(id));
    }

    /**
     * A context counts as locked while any child has not expired; one with no children, or only
     * expired ones, passes.
     */
    protected void checkNotLocked(Context ctx) {
        for (int i = 0; i < ctx.getChildContextCount(); i++) {
            Context child = ctx.getChildContextAt(i);
            if (!child.isExpired()) {
                throw new IllegalStateException(TLNS.getSnippet("core.context.context-modify-error"));
            }
        }
    }

    /**
     * Rejects anything that is not an InternalContext, null included, with an
     * IllegalArgumentException naming the class or null.
     */
    protected InternalContext coerceToInternal(Context ctx) {
        if (!(ctx instanceof InternalContext)) {
            String msg = getMessage("core.context.unexpected-context-type", className(ctx));
            throw new IllegalArgumentException(msg);
        }
        return (InternalContext) ctx;
    }

    /**
     * The lock check runs before clearing, so a locked target keeps its properties; afterwards the
     * target holds exactly the source's own map entries, and keys only the target had are gone.
     */
    protected void replaceProperties(Context source, Context target) {
        checkNotLocked(target);
        InternalContext coercedContext = coerceToInternal(target);
        coercedContext.getProperties().clear();
        coercedContext.getProperties().putAll(coerceToInternal(source).getProperties());
    }

    /**
     * The ContextImpl no-argument constructor stamps the current time, while the timeout is stored
     * exactly as passed.
     */
    protected Context newContext(long timeout) {
        ContextImpl ctx = new ContextImpl();
        ctx.setContextIdentifier(_idGenerator.generateId());
        ctx.setTimeout(timeout);
        return ctx;
    }

    /**
     * Sets both directions of the link: the child goes into the parent's list first, then the
     * parent is set on the child.
     */
    protected void linkAncestors(Context parent, Context child) {
        coerceToInternal(parent).addChildContext(child);
        coerceToInternal(child).setParentContext(parent);
    }

    /**
     * May return null for an unknown identifier, which getContext turns into
     * UnknownContextException.
     */
    protected abstract Context loadContext(String contextId) throws UnknownContextException;

    protected abstract void doSave(Context context) throws ContextException;

    protected abstract void doUpdate(Context context) throws UnknownContextException;

    protected abstract void doUpdateContextTimeout(Context context, long expirationInstant)
            throws UnknownContextException;

    /**
     * Returns whether a context with that identifier was removed; completed relies on false to
     * report an unknown identifier.
     */
    protected abstract boolean doRemove(String contextId);

    /**
     * A listener that throws stops the remaining listeners, and its exception reaches the caller
     * after persistence has already happened.
     */
    protected void fireContextStarted(Context newCtx) {
        ContextListener[] listeners = _listeners.getListeners(ContextListener.class);
        for (int i = 0; i < listeners.length; i++) {
            ContextListener listener = listeners[i];
            listener.contextStarted(newCtx);
        }
    }

    private void fireContextCompleted(String contextId) {
        ContextListener[] listeners = _listeners.getListeners(ContextListener.class);
        for (int i = 0; i < listeners.length; i++) {
            ContextListener listener = listeners[i];
            listener.contextCompleted(contextId);
        }
    }

    private void fireContextUpdated(Context context) {
        ContextListener[] listeners = _listeners.getListeners(ContextListener.class);
        for (int i = 0; i < listeners.length; i++) {
            ContextListener listener = listeners[i];
            listener.contextUpdated(context);
        }
    }

    /**
     * Gives a printable type name for error messages, with null written out in place of a null
     * reference.
     */
    private String className(Object o) {
        if (o == null) {
            return "null";
        }
        return o.getClass().getName();
    }

    protected static String getMessage(String key) {
        return Messages.getString(key);
    }

    /**
     * Formats through TLNS with one parameter; arguments whose static type is String pick the
     * private overload below instead.
     */
    protected String getMessage(String key, Object param) {
        return TLNS.getMessage(key, new Object[] { param });
    }

    private static String getMessage(String key, String arg) {
        return Messages.getString(key, arg);
    }

}
