package com.galvofen.framework.triples.replication;

/**
 * The catalog server that replication polls could not be reached.
 */
public class NetworkFailureException extends Exception {

    private static final long serialVersionUID = 1L;

    public NetworkFailureException(Throwable cause) {
        super(cause);
    }
}
