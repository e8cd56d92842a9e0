package com.galvofen.wsf.model.process;

import com.galvofen.wsf.model.IThing;
import com.galvofen.wsf.model.service.IBusinessService;
import com.ibm.wsspi.fabric.repository.binding.OntologyClass;
import com.ibm.wsspi.fabric.repository.binding.OntologyCollectionClass;
import com.ibm.wsspi.fabric.repository.binding.OntologyProperty;

import java.util.Collection;

/**
 * A step of a business process, performed by role types and instantiated by a business service.
 */
@OntologyClass(uri = "http://www.webifysolutions.com/2005/10/catalog/process#FlowObject")
public interface IFlowObject extends IThing {

    /**
     * Gets the performed by role values. The role types (sub-classes of the subscriber Role class)
     * that perform this step.
     */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/process#performedByRole")
    @OntologyCollectionClass(name = "java.net.URI")
    Collection getPerformedByRole();

    /** Gets the instantiates service. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/process#instantiatesService")
    IBusinessService getInstantiatesService();

    /** Gets the parent business process. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/process#parentBusinessProcess")
    IBusinessProcess getParentBusinessProcess();
}
