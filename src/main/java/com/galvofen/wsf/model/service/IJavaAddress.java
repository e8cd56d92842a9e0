package com.galvofen.wsf.model.service;

import com.ibm.wsspi.fabric.repository.binding.OntologyClass;
import com.ibm.wsspi.fabric.repository.binding.OntologyProperty;

/**
 * The address of a Java component.
 */
@OntologyClass(uri = "http://www.webifysolutions.com/2005/10/catalog/service#JavaAddress")
public interface IJavaAddress extends IAddress {

    /** Gets the component name. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/service#componentName")
    String getComponentName();
}
