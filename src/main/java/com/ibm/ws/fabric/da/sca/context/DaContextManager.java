package com.ibm.ws.fabric.da.sca.context;

import java.io.Serializable;

/**
 * The current context of the calling thread, kept by the dynamic assembler, and its exchange with
 * where messages carry it.
 */
public interface DaContextManager {

    /**
     * Makes the context the message carries (through the propagator) the thread's current one.
     *
     * @param propagator where the context is carried; null for the container's own place
     */
    void reloadCurrentContext(Propagator propagator);

    /**
     * Writes the thread's current context to where messages carry it.
     *
     * @param propagator where the context is carried; null for the container's own place
     */
    void flushContextData(Propagator propagator);

    /**
     * @return the id of the thread's current context, or null
     */
    Serializable getCurrentContextId();
}
