package com.galvofen.wsf.model.service;

import com.ibm.wsspi.fabric.repository.binding.OntologyClass;
import com.ibm.wsspi.fabric.repository.binding.OntologyCollectionClass;
import com.ibm.wsspi.fabric.repository.binding.OntologyProperty;

import java.util.Collection;

/**
 * An endpoint: its address, the web services it supports, its assertions, status and environments.
 */
@OntologyClass(uri = "http://www.webifysolutions.com/2005/10/catalog/service#Endpoint")
public interface IEndpoint extends IResource {

    /** Gets the address. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/service#address")
    IAddress getAddress();

    /** Sets the address. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/service#address")
    void setAddress(IAddress address);

    /** Gets the supports service values. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/service#supportsService")
    @OntologyCollectionClass(name = "com.galvofen.wsf.model.service.IServiceInterface")
    Collection getSupportsService();

    /** Gets the endpoint assertion values. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/service#endpointAssertion")
    @OntologyCollectionClass(name = "com.galvofen.wsf.model.assertion.IPolicyAssertion")
    Collection getEndpointAssertion();

    /** Gets the endpoint status. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/service#endpointStatus")
    String getEndpointStatus();

    /** Sets the endpoint status. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/service#endpointStatus")
    void setEndpointStatus(String endpointStatus);

    /** Gets the deployed in environment values. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/service#deployedInEnvironment")
    @OntologyCollectionClass(name = "com.galvofen.wsf.model.governance.IEnvironment")
    Collection getDeployedInEnvironment();
}
