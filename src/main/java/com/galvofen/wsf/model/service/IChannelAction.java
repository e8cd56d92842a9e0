package com.galvofen.wsf.model.service;

import com.galvofen.wsf.model.IThing;
import com.ibm.wsspi.fabric.repository.binding.OntologyClass;
import com.ibm.wsspi.fabric.repository.binding.OntologyCollectionClass;
import com.ibm.wsspi.fabric.repository.binding.OntologyProperty;

import java.net.URI;
import java.util.Collection;

/**
 * An action of a channel: the component it invokes and the roles it serves.
 */
@OntologyClass(uri = "http://www.webifysolutions.com/2005/10/catalog/service#ChannelAction")
public interface IChannelAction extends IThing {

    /** Gets the component uri. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/service#componentURI")
    URI getComponentURI();

    /** Gets the action role values. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/service#actionRole")
    @OntologyCollectionClass(name = "java.lang.String")
    Collection getActionRole();
}
