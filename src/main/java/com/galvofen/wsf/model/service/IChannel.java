package com.galvofen.wsf.model.service;

import com.galvofen.wsf.model.IThing;
import com.ibm.wsspi.fabric.repository.binding.OntologyClass;
import com.ibm.wsspi.fabric.repository.binding.OntologyCollectionClass;
import com.ibm.wsspi.fabric.repository.binding.OntologyProperty;

import java.util.Collection;

/**
 * A channel of a subscribable service: the web services it invokes and its actions.
 */
@OntologyClass(uri = "http://www.webifysolutions.com/2005/10/catalog/service#Channel")
public interface IChannel extends IThing {

    /** Gets the channel action values. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/service#channelAction")
    @OntologyCollectionClass(name = "com.galvofen.wsf.model.service.IChannelAction")
    Collection getChannelAction();

    /** Gets the invokes service values. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/service#invokesService")
    @OntologyCollectionClass(name = "com.galvofen.wsf.model.service.IServiceInterface")
    Collection getInvokesService();
}
