package com.galvofen.framework.triples.replication;

/**
 * The catalog server that replication polls failed or answered badly.
 */
public class ServerFailureException extends Exception {

    private static final long serialVersionUID = 1L;

    public ServerFailureException(Throwable cause) {
        super(cause);
    }
}
