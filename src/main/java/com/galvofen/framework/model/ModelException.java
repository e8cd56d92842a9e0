package com.galvofen.framework.model;

/**
 * A failure of the model store: a thing that can't be created, loaded, changed or queried.
 */
public class ModelException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ModelException(String message) {
        super(message);
    }

    public ModelException(String message, Throwable cause) {
        super(message, cause);
    }
}
