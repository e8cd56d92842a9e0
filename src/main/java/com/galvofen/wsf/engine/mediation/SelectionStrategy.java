package com.galvofen.wsf.engine.mediation;

/**
 * Decides which endpoints may be taken for an invocation.
 */
public interface SelectionStrategy {

    /**
     * @return why the endpoint may not be taken, or null when it may
     */
    String whyUnavailable(Endpoint endpoint);

    /**
     * @return the time of the invocation, in milliseconds since the epoch
     */
    long getTimeOfInvocation();
}
