package com.galvofen.wsf.model;

import com.ibm.wsspi.fabric.repository.binding.OntologyClass;
import com.ibm.wsspi.fabric.repository.binding.OntologyProperty;

/**
 * A stored thing of any ontology class: the base of every model interface. Its persisted members
 * come from {@link IPersisted}; its label is the rdfs:label property.
 */
@OntologyClass(uri = "http://www.w3.org/2002/07/owl#Thing")
public interface IThing extends IPersisted {

    /** Gets the label. */
    @OntologyProperty(uri = "http://www.w3.org/2000/01/rdf-schema#label")
    String getLabel();

    /** Sets the label. */
    @OntologyProperty(uri = "http://www.w3.org/2000/01/rdf-schema#label")
    void setLabel(String label);
}
