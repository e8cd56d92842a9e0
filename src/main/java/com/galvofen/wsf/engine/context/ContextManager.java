package com.galvofen.wsf.engine.context;

/**
 * Begins, hands out, updates and completes the contexts of the engine. Timeouts given to begin are
 * lifetimes in milliseconds; the one given to updateContextTimeout is in seconds.
 */
public interface ContextManager {

    /**
     * @return a new context that is not kept by the manager, with the identifier "local:0"
     */
    Context createLocalContext();

    Context begin() throws ContextException;

    /**
     * @param timeout the lifetime in milliseconds
     */
    Context begin(long timeout) throws ContextException;

    Context begin(String parentContextId) throws ContextException;

    Context begin(Context parentContext) throws ContextException;

    Context begin(String parentContextId, long timeout) throws ContextException;

    Context begin(Context parentContext, long timeout) throws ContextException;

    void completed(String contextId) throws NoContextException, UnknownContextException;

    Context getContext(String contextId) throws NoContextException, UnknownContextException;

    /**
     * Stores a changed context; a reference context only replaces the stored one's properties.
     */
    void updateContext(Context context) throws NoContextException, InvalidContextException,
        UnknownContextException;

    /**
     * @param timeout seconds
     */
    void updateContextTimeout(String contextId, long timeout) throws InvalidContextException,
        UnknownContextException;

    void addContextListener(ContextListener listener);

    void removeContextListener(ContextListener listener);
}
