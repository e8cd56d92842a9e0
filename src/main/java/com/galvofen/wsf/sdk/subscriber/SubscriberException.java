package com.galvofen.wsf.sdk.subscriber;

/**
 * A request of the SDK subscriber manager service failed; the cause tells why.
 */
public class SubscriberException extends Exception {

    private static final long serialVersionUID = 1L;

    public SubscriberException(Throwable cause) {
        super(cause);
    }
}
