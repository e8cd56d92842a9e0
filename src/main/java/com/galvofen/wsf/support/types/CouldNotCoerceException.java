/*
 * Unchecked failure raised when no provider turns a value into the target type; it keeps both the
 * value and the target type for callers to inspect.
 */
package com.galvofen.wsf.support.types;

public class CouldNotCoerceException extends RuntimeException {
    private final Object _fromInstance;
    private final Object _targetType;

    public CouldNotCoerceException(Object fromInstance, Object targetType) {
        super("Could not coerce " + fromInstance + " to " + targetType);
        _fromInstance = fromInstance;
        _targetType = targetType;
    }

    public Object getFromInstance() {
        return _fromInstance;
    }

    public Object getTargetType() {
        return _targetType;
    }
}
