package com.galvofen.wsf.ontology.base.x2005.x10;

/**
 * Anchor of the base ontology's resources. Its class loader is the one that holds the model
 * interfaces, their list ({@code /com/galvofen/wsf/model/core-interfaces.txt}) and the ontology
 * files ({@code /com/galvofen/wsf/model/owl/}), so callers that load those by name use it.
 */
public final class OntologyFactory {

    private OntologyFactory() {
    }
}
