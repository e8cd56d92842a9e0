package com.galvofen.wsf.model.service;

import com.ibm.wsspi.fabric.repository.binding.OntologyClass;
import com.ibm.wsspi.fabric.repository.binding.OntologyCollectionClass;
import com.ibm.wsspi.fabric.repository.binding.OntologyProperty;

import java.util.Collection;

/**
 * A suite of applications.
 */
@OntologyClass(uri = "http://www.webifysolutions.com/2005/10/catalog/service#ApplicationSuite")
public interface IApplicationSuite extends IResource {

    /** Gets the application values. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/service#application")
    @OntologyCollectionClass(name = "com.galvofen.wsf.model.service.IApplication")
    Collection getApplication();

    /** Adds one application value. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/service#application")
    void addApplication(IApplication application);

    /** Removes one application value. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/service#application")
    void removeApplication(IApplication application);
}
