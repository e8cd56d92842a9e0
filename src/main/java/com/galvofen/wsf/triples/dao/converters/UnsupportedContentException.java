/*
 * Unchecked exception that carries either a message or an underlying cause, so callers need not
 * declare it.
 */
package com.galvofen.wsf.triples.dao.converters;

/**
 * Content that the store cannot hold.
 */
public class UnsupportedContentException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public UnsupportedContentException(String message) {
        super(message);
    }

    public UnsupportedContentException(Throwable cause) {
        super(cause);
    }
}
