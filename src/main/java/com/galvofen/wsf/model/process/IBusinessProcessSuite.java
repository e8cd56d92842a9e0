package com.galvofen.wsf.model.process;

import com.galvofen.wsf.model.IThing;
import com.galvofen.wsf.model.service.IApplicationSuite;
import com.ibm.wsspi.fabric.repository.binding.OntologyClass;
import com.ibm.wsspi.fabric.repository.binding.OntologyCollectionClass;
import com.ibm.wsspi.fabric.repository.binding.OntologyProperty;

import java.util.Collection;

/**
 * A business process suite, instantiated by an application suite.
 */
@OntologyClass(uri = "http://www.webifysolutions.com/2005/10/catalog/process#BusinessProcessSuite")
public interface IBusinessProcessSuite extends IThing {

    /** Gets the business process values. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/process#businessProcess")
    @OntologyCollectionClass(name = "com.galvofen.wsf.model.process.IBusinessProcess")
    Collection getBusinessProcess();

    /** Gets the instantiates suite. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/process#instantiatesSuite")
    IApplicationSuite getInstantiatesSuite();

    /** Gets the parent business services network. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/process#parentBusinessServicesNetwork")
    IBusinessServicesNetwork getParentBusinessServicesNetwork();
}
