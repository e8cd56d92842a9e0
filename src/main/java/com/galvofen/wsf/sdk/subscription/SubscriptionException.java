package com.galvofen.wsf.sdk.subscription;

/**
 * A request of the SDK subscription manager service failed; the cause tells why.
 */
public class SubscriptionException extends Exception {

    private static final long serialVersionUID = 1L;

    public SubscriptionException(Throwable cause) {
        super(cause);
    }

    public SubscriptionException(String message, Throwable cause) {
        super(message, cause);
    }
}
