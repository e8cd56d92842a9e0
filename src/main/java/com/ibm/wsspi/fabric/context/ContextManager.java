package com.ibm.wsspi.fabric.context;

import com.ibm.websphere.fabric.types.Context;

/**
 * Keeps the contexts of the engine: creates them, hands out copies, and stores the changes made
 * to a copy when it is handed back. A context that has expired is unknown.
 */
public interface ContextManager {

    /**
     * @param job the parent and the lifetime of the new context
     * @return the new context
     * @throws UnknownContextException if the job names a parent that is unknown
     */
    Context create(CreateContextJob job) throws UnknownContextException;

    /**
     * @param contextId the context's id
     * @return a copy of the stored context
     * @throws UnknownContextException if the context is unknown or has expired
     */
    Context load(String contextId) throws UnknownContextException;

    /**
     * Stores the properties and attachments of a context in place of those of the stored context
     * with the same id.
     *
     * @param context the changed context
     * @throws UnknownContextException if the context is unknown or has expired
     */
    void replace(Context context) throws UnknownContextException;

    /**
     * Moves the expiration of a context later.
     *
     * @param contextId the context's id
     * @param seconds how many seconds to add to its expiration
     * @throws UnknownContextException if the context is unknown or has expired
     */
    void extendExpirationFor(String contextId, long seconds) throws UnknownContextException;

    /**
     * Removes a context; an unknown context is ignored.
     *
     * @param contextId the context's id
     */
    void close(String contextId);
}
