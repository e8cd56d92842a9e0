package com.galvofen.framework.model;

/**
 * A thing that must exist is not in the store at the session's version, or is not of the type
 * asked for.
 */
public class NotFoundException extends ModelException {

    private static final long serialVersionUID = 1L;

    public NotFoundException(String message) {
        super(message);
    }
}
