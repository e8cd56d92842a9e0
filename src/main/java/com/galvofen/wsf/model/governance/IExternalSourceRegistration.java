package com.galvofen.wsf.model.governance;

import com.galvofen.wsf.model.IThing;
import com.ibm.wsspi.fabric.repository.binding.OntologyClass;
import com.ibm.wsspi.fabric.repository.binding.OntologyProperty;

/**
 * The registration of an external source of catalog things.
 */
@OntologyClass(uri = "http://www.webifysolutions.com/2005/10/catalog/governance#ExternalSourceRegistration")
public interface IExternalSourceRegistration extends IThing {

    /** Gets the external source name. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/governance#externalSourceName")
    String getExternalSourceName();
}
