package com.galvofen.wsf.model.core;

import com.galvofen.wsf.model.IThing;
import com.ibm.wsspi.fabric.repository.binding.OntologyClass;
import com.ibm.wsspi.fabric.repository.binding.OntologyProperty;

/**
 * One value of an enumeration class of the ontology.
 */
@OntologyClass(uri = "http://www.webifysolutions.com/2005/10/catalog/core#EnumeratedValue")
public interface IEnumeratedValue extends IThing {

    /** Gets the select value. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/core#selectValue")
    String getSelectValue();
}
