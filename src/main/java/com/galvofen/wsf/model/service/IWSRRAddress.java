package com.galvofen.wsf.model.service;

import com.ibm.wsspi.fabric.repository.binding.OntologyClass;
import com.ibm.wsspi.fabric.repository.binding.OntologyProperty;

/**
 * An address resolved by a query to a service registry, kept for a time to live in minutes.
 */
@OntologyClass(uri = "http://www.webifysolutions.com/2005/10/catalog/service#WSRRAddress")
public interface IWSRRAddress extends IAddress {

    /** Gets the wsrr query. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/service#wsrrQuery")
    IWSRRQuery getWsrrQuery();

    /** Gets the wsrr connection. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/service#wsrrConnection")
    String getWsrrConnection();

    /** Gets the resolved address ttl. How long a resolved address is kept, in minutes. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/service#resolvedAddressTTL")
    int getResolvedAddressTTL();
}
