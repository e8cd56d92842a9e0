package com.galvofen.wsf.model.service;

import com.galvofen.wsf.model.IThing;
import com.ibm.wsspi.fabric.repository.binding.OntologyClass;
import com.ibm.wsspi.fabric.repository.binding.OntologyProperty;

/**
 * One property name and value that a registry query searches for.
 */
@OntologyClass(uri = "http://www.webifysolutions.com/2005/10/catalog/service#WSRRSearchCriteria")
public interface IWSRRSearchCriteria extends IThing {

    /** Gets the property name. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/service#propertyName")
    String getPropertyName();

    /** Gets the property value. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/service#propertyValue")
    String getPropertyValue();
}
