/* Stand-in for the process server's SCA container API: the kind of an interaction leg. A request
 * kind has the result kind that the container sets on the way back; a result kind is its own. */
package com.ibm.wsspi.sca.headers;

public enum InteractionType {
    INVOKE_LITERAL(0, "invoke", 1),
    INVOKE_RESULT_LITERAL(1, "invokeResult", 1),
    INVOKE_ASYNC_WITH_CALLBACK_LITERAL(2, "invokeAsyncWithCallback", 4),
    INVOKE_ASYNC_LITERAL(3, "invokeAsync", 4),
    INVOKE_ASYNC_RESULT_LITERAL(4, "invokeAsyncResult", 4),
    INVOKE_RESPONSE_CALLBACK_LITERAL(5, "invokeResponseCallback", 7),
    INVOKE_DEFERRED_RESPONSE_LITERAL(6, "invokeDeferredResponse", 8),
    INVOKE_RESPONSE_CALLBACK_RESULT_LITERAL(7, "invokeResponseCallbackResult", 7),
    INVOKE_DEFERRED_RESPONSE_RESULT_LITERAL(8, "invokeDeferredResponseResult", 8),
    LOCATE_SERVICE_LITERAL(10, "locateService", 11),
    LOCATE_SERVICE_RESULT_LITERAL(11, "locateServiceResult", 11);

    private final int _value;
    private final String _name;
    private final int _resultValue;

    private InteractionType(final int value, final String name, final int resultValue) {
        _value = value;
        _name = name;
        _resultValue = resultValue;
    }

    public int getValue() {
        return _value;
    }

    public String getName() {
        return _name;
    }

    public boolean isResultInteractionType() {
        return _resultValue == _value;
    }

    public InteractionType toResultInteractionType() {
        return get(_resultValue);
    }

    /** @return the kind of this value, or null. */
    public static InteractionType get(final int value) {
        for (InteractionType t : values()) {
            if (t._value == value) {
                return t;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return _name;
    }
}
