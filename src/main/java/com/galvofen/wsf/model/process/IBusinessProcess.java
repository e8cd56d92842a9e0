package com.galvofen.wsf.model.process;

import com.galvofen.wsf.model.IThing;
import com.galvofen.wsf.model.service.IApplication;
import com.ibm.wsspi.fabric.repository.binding.OntologyClass;
import com.ibm.wsspi.fabric.repository.binding.OntologyCollectionClass;
import com.ibm.wsspi.fabric.repository.binding.OntologyProperty;

import java.util.Collection;

/**
 * A business process, instantiated by an application.
 */
@OntologyClass(uri = "http://www.webifysolutions.com/2005/10/catalog/process#BusinessProcess")
public interface IBusinessProcess extends IThing {

    /** Gets the flow object values. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/process#flowObject")
    @OntologyCollectionClass(name = "com.galvofen.wsf.model.process.IFlowObject")
    Collection getFlowObject();

    /** Gets the instantiates application. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/process#instantiatesApplication")
    IApplication getInstantiatesApplication();

    /** Gets the parent business process suite. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/process#parentBusinessProcessSuite")
    IBusinessProcessSuite getParentBusinessProcessSuite();
}
