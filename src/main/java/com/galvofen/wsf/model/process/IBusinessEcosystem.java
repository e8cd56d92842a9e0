package com.galvofen.wsf.model.process;

import com.galvofen.wsf.model.IThing;
import com.ibm.wsspi.fabric.repository.binding.OntologyClass;
import com.ibm.wsspi.fabric.repository.binding.OntologyCollectionClass;
import com.ibm.wsspi.fabric.repository.binding.OntologyProperty;

import java.util.Collection;

/**
 * A business ecosystem: the business services networks it holds.
 */
@OntologyClass(uri = "http://www.webifysolutions.com/2005/10/catalog/process#BusinessEcosystem")
public interface IBusinessEcosystem extends IThing {

    /** Gets the business services network values. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/process#businessServicesNetwork")
    @OntologyCollectionClass(name = "com.galvofen.wsf.model.process.IBusinessServicesNetwork")
    Collection getBusinessServicesNetwork();
}
