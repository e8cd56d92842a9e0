package com.galvofen.wsf.model.service;

import com.ibm.wsspi.fabric.repository.binding.OntologyClass;
import com.ibm.wsspi.fabric.repository.binding.OntologyProperty;

/**
 * A web service: the interface (port type) that endpoints support, named "namespace#local".
 */
@OntologyClass(uri = "http://www.webifysolutions.com/2005/10/catalog/service#WebService")
public interface IServiceInterface extends IResource {

    /** Gets the interface name. The name of the interface as "namespace#local". */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/service#interfaceName")
    String getInterfaceName();
}
