package com.galvofen.wsf.model.service;

import com.ibm.wsspi.fabric.repository.binding.OntologyClass;
import com.ibm.wsspi.fabric.repository.binding.OntologyCollectionClass;
import com.ibm.wsspi.fabric.repository.binding.OntologyProperty;

import java.util.Collection;

/**
 * An application: the business services it offers, within a suite.
 */
@OntologyClass(uri = "http://www.webifysolutions.com/2005/10/catalog/service#Application")
public interface IApplication extends IResource {

    /** Gets the parent suite. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/service#parentSuite")
    IApplicationSuite getParentSuite();

    /** Sets the parent suite. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/service#parentSuite")
    void setParentSuite(IApplicationSuite parentSuite);

    /** Gets the business service values. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/service#businessService")
    @OntologyCollectionClass(name = "com.galvofen.wsf.model.service.IBusinessService")
    Collection getBusinessService();

    /** Adds one business service value. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/service#businessService")
    void addBusinessService(IBusinessService businessService);

    /** Removes one business service value. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/service#businessService")
    void removeBusinessService(IBusinessService businessService);
}
