package com.galvofen.wsf.support.types;

/**
 * Problem in transferring from one type system to another
 */
public class CouldNotConvertException extends RuntimeException {
    private final Object _fromInstance;
    private final Object _targetType;

    /**
     * A failure occurred attempting to convert from on type system to another.
     */
    public CouldNotConvertException(Object fromInstance, Object targetType, Throwable cause) {
        // The cause may be null and is passed on unchanged.
        super(formatMessage(fromInstance, targetType), cause);
        _fromInstance = fromInstance;
        _targetType = targetType;
    }

    /**
     * Static because it is called in the super constructor arguments, before any instance state
     * exists.
     */
    private static String formatMessage(Object fromInstance, Object toType) {
        return "Could not convert " + fromInstance + " to " + toType;
    }

    public Object getFromInstance() {
        return _fromInstance;
    }

    public Object getTargetType() {
        return _targetType;
    }
}
