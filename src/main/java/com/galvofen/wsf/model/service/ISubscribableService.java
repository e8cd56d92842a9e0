package com.galvofen.wsf.model.service;

import com.ibm.wsspi.fabric.repository.binding.OntologyClass;
import com.ibm.wsspi.fabric.repository.binding.OntologyCollectionClass;
import com.ibm.wsspi.fabric.repository.binding.OntologyProperty;

import java.net.URI;
import java.util.Collection;

/**
 * A business service that organizations enroll in: the role types it supports and its channels.
 */
@OntologyClass(uri = "http://www.webifysolutions.com/2005/10/catalog/service#SubscribableService")
public interface ISubscribableService extends IBusinessService {

    /**
     * Gets the supported role values. The role types (sub-classes of the subscriber Role class)
     * the service supports.
     */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/service#supportedRole")
    @OntologyCollectionClass(name = "java.net.URI")
    Collection<URI> getSupportedRole();

    /** Adds one supported role value. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/service#supportedRole")
    void addSupportedRole(URI supportedRole);

    /** Removes one supported role value. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/service#supportedRole")
    void removeSupportedRole(URI supportedRole);

    /** Gets the supported channel values. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/service#supportedChannel")
    @OntologyCollectionClass(name = "com.galvofen.wsf.model.service.IChannel")
    Collection getSupportedChannel();

    /** Adds one supported channel value. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/service#supportedChannel")
    void addSupportedChannel(IChannel supportedChannel);
}
