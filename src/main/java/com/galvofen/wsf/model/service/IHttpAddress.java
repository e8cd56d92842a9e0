package com.galvofen.wsf.model.service;

import com.ibm.wsspi.fabric.repository.binding.OntologyClass;
import com.ibm.wsspi.fabric.repository.binding.OntologyProperty;

/**
 * An HTTP address.
 */
@OntologyClass(uri = "http://www.webifysolutions.com/2005/10/catalog/service#HttpAddress")
public interface IHttpAddress extends IAddress {

    /** Gets the http url. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/service#httpUrl")
    String getHttpUrl();

    /** Sets the http url. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/service#httpUrl")
    void setHttpUrl(String httpUrl);
}
