/*
 * Implements the context lifecycle once, over three store operations that subclasses supply:
 * fetch, store and remove. Every public method is synchronized on the manager, and each one reads
 * a live context through fetchLive, works on a private copy and writes the whole copy back with
 * store. Callers only ever get copies, so their changes count only once they go through replace.
 * An expired or missing context surfaces as UnknownContextException, and an expired one is also
 * removed from the store when it is met.
 */
package com.ibm.ws.fabric.context.impl;

import com.ibm.websphere.fabric.types.Context;
import com.ibm.websphere.fabric.types.Moment;
import com.ibm.wsspi.fabric.context.ContextManager;
import com.ibm.wsspi.fabric.context.CreateContextJob;
import com.ibm.wsspi.fabric.context.UnknownContextException;

import java.util.UUID;

/**
 * The rules of a context manager over a store of contexts: contexts get random UUIDs, a child
 * starts with a copy of its parent's properties, callers get copies and hand changes back through
 * {@link #replace(Context)}, and an expired context is dropped from the store when it is met.
 */
abstract class StoredContextManager implements ContextManager {

    private static final long MILLIS_PER_SECOND = 1000L;

    /**
     * @return the stored context, or null
     */
    protected abstract InternalContext fetch(String id);

    protected abstract void store(InternalContext context);

    protected abstract void remove(String id);

    public synchronized Context create(CreateContextJob job) throws UnknownContextException {
        long now = System.currentTimeMillis();
        // A negative duration means the context never expires; a duration of 30 seconds created at
        // now=1000 gives an expiration of 31000.
        Moment expiration = job.getDuration() >= 0
            ? new Moment(now + job.getDuration() * MILLIS_PER_SECOND) : InternalContext.NEVER;
        InternalContext parent = null;
        if (job.getParentId() != null) {
            // A parent id that is unknown or expired makes creation fail with
            // UnknownContextException, before anything is stored.
            parent = fetchLive(job.getParentId());
        }
        // With no parent the root is null, which ContextImpl turns into the new id, so a top-level
        // context is its own root.
        ContextImpl ctx = new ContextImpl(UUID.randomUUID().toString(), job.getParentId(),
            parent == null ? null : parent.getRootId(), new Moment(now), expiration);
        if (parent != null) {
            // Only the parent's properties are inherited; attachments start empty.
            ctx.getProperties().putAll(parent.getProperties());
        }
        store(ctx);
        return new ContextImpl(ctx);
    }

    public synchronized Context load(String contextId) throws UnknownContextException {
        return new ContextImpl(fetchLive(contextId));
    }

    public synchronized void replace(Context context) throws UnknownContextException {
        // Copies the stored context so that its id, parent, root and times are kept, while the
        // caller's properties replace the old ones entirely (names the caller dropped are gone).
        InternalContext stored = new ContextImpl(fetchLive(context.getId()));
        stored.getProperties().clear();
        for (String name : context.getPropertyNameSet()) {
            stored.setProperty(name, context.getProperty(name));
        }
        // Attachments are replaced only when the caller passes an InternalContext; any other
        // Context leaves the stored attachments untouched.
        if (context instanceof InternalContext) {
            stored.getAttachments().clear();
            stored.getAttachments().putAll(((InternalContext) context).getAttachments());
        }
        store(stored);
    }

    public synchronized void extendExpirationFor(String contextId, long seconds)
            throws UnknownContextException {
        InternalContext stored = new ContextImpl(fetchLive(contextId));
        long expiry = stored.getExpirationMoment().getTimeInMillis();
        // A context that never expires stays that way; skipping it also keeps Long.MAX_VALUE from
        // overflowing when the seconds are added.
        if (expiry != Long.MAX_VALUE) {
            stored.setExpirationMoment(new Moment(expiry + seconds * MILLIS_PER_SECOND));
            store(stored);
        }
    }

    public synchronized void close(String contextId) {
        // Does not check that the id is known or live, so closing an unknown or already closed
        // context does nothing.
        remove(contextId);
    }

    private InternalContext fetchLive(String id) throws UnknownContextException {
        InternalContext ctx = id == null ? null : fetch(id);
        if (ctx == null) {
            throw new UnknownContextException("Unknown context: " + id);
        }
        // The comparison uses <=, so an expiration equal to the current time already counts as
        // expired.
        if (ctx.getExpirationMoment().getTimeInMillis() <= System.currentTimeMillis()) {
            remove(id);
            throw new UnknownContextException("Expired context: " + id);
        }
        return ctx;
    }
}
