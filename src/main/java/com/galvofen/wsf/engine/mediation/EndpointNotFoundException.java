/*
 * Carries a failure message and cause, and also the selection record and the request's context
 * when the thrower has them. Every public constructor delegates to one private constructor and
 * passes null for what it lacks.
 */
package com.galvofen.wsf.engine.mediation;

import com.galvofen.wsf.engine.context.Context;

/**
 * Signals that no endpoint can serve a request.
 */
public class EndpointNotFoundException extends Exception {

    private static final long serialVersionUID = 1L;

    private final EndpointComputation _computation;
    /**
     * Transient, so serializing the exception drops the context, and a deserialized copy's
     * getContext returns null.
     */
    private final transient Context _context;

    public EndpointNotFoundException(String message) {
        this(null, message, null, null);
    }

    public EndpointNotFoundException(String message, Throwable cause) {
        this(null, message, cause, null);
    }

    public EndpointNotFoundException(Throwable cause) {
        // Goes through the constructor below with a null computation.
        this(cause, null);
    }

    public EndpointNotFoundException(String message, EndpointComputation computation) {
        this(null, message, null, computation);
    }

    public EndpointNotFoundException(String message, Throwable cause,
            EndpointComputation computation) {
        this(null, message, cause, computation);
    }

    public EndpointNotFoundException(Throwable cause, EndpointComputation computation) {
        // A null cause leaves the message null; otherwise the message is the cause's toString(),
        // so getMessage is never empty while a cause exists.
        this(null, null == cause ? null : cause.toString(), cause, computation);
    }

    public EndpointNotFoundException(Context context, String message,
            EndpointComputation computation) {
        this(context, message, null, computation);
    }

    private EndpointNotFoundException(Context context, String message, Throwable cause,
            EndpointComputation computation) {
        super(message, cause);
        _context = context;
        _computation = computation;
    }

    /**
     * @return what was recorded of the failed selection, or null
     */
    public EndpointComputation getComputation() {
        return _computation;
    }

    /**
     * @return the context of the request, or null
     */
    public Context getContext() {
        return _context;
    }
}
