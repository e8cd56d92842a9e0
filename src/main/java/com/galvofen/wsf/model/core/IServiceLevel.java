package com.galvofen.wsf.model.core;

import com.galvofen.wsf.model.IThing;
import com.ibm.wsspi.fabric.repository.binding.OntologyClass;
import com.ibm.wsspi.fabric.repository.binding.OntologyProperty;

/**
 * A service level, ordered by its priority.
 */
@OntologyClass(uri = "http://www.webifysolutions.com/2005/10/catalog/core#ServiceLevel")
public interface IServiceLevel extends IThing {

    /** Gets the service level priority. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/core#serviceLevelPriority")
    int getServiceLevelPriority();
}
