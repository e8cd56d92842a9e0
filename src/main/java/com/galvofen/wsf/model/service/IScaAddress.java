package com.galvofen.wsf.model.service;

import com.ibm.wsspi.fabric.repository.binding.OntologyClass;
import com.ibm.wsspi.fabric.repository.binding.OntologyProperty;

/**
 * An SCA address.
 */
@OntologyClass(uri = "http://www.webifysolutions.com/2005/10/catalog/service#ScaAddress")
public interface IScaAddress extends IAddress {

    /** Gets the sca address. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/service#scaAddress")
    String getScaAddress();
}
