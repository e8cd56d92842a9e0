package com.galvofen.wsf.model.process;

import com.galvofen.wsf.model.IThing;
import com.ibm.wsspi.fabric.repository.binding.OntologyClass;
import com.ibm.wsspi.fabric.repository.binding.OntologyCollectionClass;
import com.ibm.wsspi.fabric.repository.binding.OntologyProperty;

import java.util.Collection;

/**
 * A business services network: the business process suites it holds.
 */
@OntologyClass(uri = "http://www.webifysolutions.com/2005/10/catalog/process#BusinessServicesNetwork")
public interface IBusinessServicesNetwork extends IThing {

    /** Gets the business process suite values. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/process#businessProcessSuite")
    @OntologyCollectionClass(name = "com.galvofen.wsf.model.process.IBusinessProcessSuite")
    Collection getBusinessProcessSuite();

    /** Gets the parent business ecosystem. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/process#parentBusinessEcosystem")
    IBusinessEcosystem getParentBusinessEcosystem();
}
