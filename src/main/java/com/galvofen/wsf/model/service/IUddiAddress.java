package com.galvofen.wsf.model.service;

import com.ibm.wsspi.fabric.repository.binding.OntologyClass;
import com.ibm.wsspi.fabric.repository.binding.OntologyProperty;

/**
 * An address looked up in a UDDI registry.
 */
@OntologyClass(uri = "http://www.webifysolutions.com/2005/10/catalog/service#UddiAddress")
public interface IUddiAddress extends IAddress {

    /** Gets the uddi binding key. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/service#uddiBindingKey")
    String getUddiBindingKey();

    /** Gets the uddi inquiry url. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/service#uddiInquiryUrl")
    String getUddiInquiryUrl();

    /** Gets the uddi version. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/service#uddiVersion")
    String getUddiVersion();
}
