package com.galvofen.wsf.modelstore;

import com.galvofen.wsf.model.IThing;

import java.net.URI;

/**
 * Loads a thing of a session, at the URI the operation was made for.
 */
public interface LoadThingOperation {

    /**
     * Whether the thing must be in the store (the default is false: a thing without statements
     * loads as an empty thing).
     */
    void setMustExist(boolean mustExist);

    /** Sets the ontology class the thing must be an instance of (of it or of a sub class). */
    void setOntType(URI ontType);

    /**
     * @return the thing, presented through the model interface of its class.
     * @throws com.galvofen.framework.model.NotFoundException when it must exist and does not, or
     *         is not of the type set.
     */
    IThing load();
}
