package com.galvofen.wsf.model.time;

import com.galvofen.support.xsd.XsdDateTime;
import com.galvofen.wsf.model.IThing;
import com.ibm.wsspi.fabric.repository.binding.OntologyClass;
import com.ibm.wsspi.fabric.repository.binding.OntologyProperty;

/**
 * An instant in time.
 */
@OntologyClass(uri = "http://www.webifysolutions.com/2005/10/catalog/time#Instant")
public interface IInstant extends IThing {

    /** Gets the timestamp. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/time#timestamp")
    XsdDateTime getTimestamp();
}
