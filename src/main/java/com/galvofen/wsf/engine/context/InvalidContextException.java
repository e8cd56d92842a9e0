package com.galvofen.wsf.engine.context;

/**
 * Signals that a context lacks what an operation needs, or holds a value it cannot use.
 */
public class InvalidContextException extends ContextException {

    private static final long serialVersionUID = 1L;

    private final transient Context _context;

    /**
     * @param context the context at fault; may be null
     * @param message the message
     */
    public InvalidContextException(Context context, String message) {
        super(message);
        _context = context;
    }

    public InvalidContextException(String message) {
        this(null, message);
    }

    /**
     * @return the context at fault, or null
     */
    public Context getContext() {
        return _context;
    }
}
