package com.galvofen.fabric.catalog.api.replication;

/**
 * A catalog could not answer a replication request; the replication service answers it as an
 * error status.
 */
public class ReplicationException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ReplicationException(String message, Throwable cause) {
        super(message, cause);
    }
}
