package com.galvofen.wsf.modelstore;

import com.galvofen.wsf.model.IThing;

import java.net.URI;

/**
 * Creates a thing in a session, at the URI the operation was made for.
 */
public interface CreateThingOperation {

    /** Sets the ontology class of the new thing (its rdf:type). */
    void setOntType(URI ontType);

    /**
     * @return the new thing, presented through the model interface of its class.
     * @throws com.galvofen.framework.model.ModelException when a thing with the URI exists.
     */
    IThing create();
}
