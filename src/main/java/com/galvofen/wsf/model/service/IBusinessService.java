package com.galvofen.wsf.model.service;

import com.ibm.wsspi.fabric.repository.binding.OntologyClass;
import com.ibm.wsspi.fabric.repository.binding.OntologyProperty;

/**
 * A business service of an application.
 */
@OntologyClass(uri = "http://www.webifysolutions.com/2005/10/catalog/service#BusinessService")
public interface IBusinessService extends IResource {

    /** Gets the parent application. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/service#parentApplication")
    IApplication getParentApplication();

    /** Sets the parent application. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/service#parentApplication")
    void setParentApplication(IApplication parentApplication);
}
