package com.galvofen.wsf.modelstore;

/**
 * The model store of one triple store, as the subsystems are handed it.
 */
public interface DocumentAccess {

    /**
     * @return typed access to the things of the store.
     */
    ModelAccess asModelAccess();
}
