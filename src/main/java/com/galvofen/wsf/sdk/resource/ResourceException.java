package com.galvofen.wsf.sdk.resource;

/**
 * A request of the SDK resource manager service failed; the cause tells why.
 */
public class ResourceException extends Exception {

    private static final long serialVersionUID = 1L;

    public ResourceException(Throwable cause) {
        super(cause);
    }
}
