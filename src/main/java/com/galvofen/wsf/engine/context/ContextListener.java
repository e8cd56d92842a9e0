package com.galvofen.wsf.engine.context;

import java.util.EventListener;

/**
 * Told of the contexts a context manager begins, updates and completes.
 */
public interface ContextListener extends EventListener {

    void contextStarted(Context context);

    void contextCompleted(String contextId);

    void contextUpdated(Context context);
}
