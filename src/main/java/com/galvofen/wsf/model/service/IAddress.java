package com.galvofen.wsf.model.service;

import com.galvofen.wsf.model.IThing;
import com.ibm.wsspi.fabric.repository.binding.OntologyClass;
import com.ibm.wsspi.fabric.repository.binding.OntologyProperty;

/**
 * The address of an endpoint and the message protocol it speaks.
 */
@OntologyClass(uri = "http://www.webifysolutions.com/2005/10/catalog/service#Address")
public interface IAddress extends IThing {

    /** Gets the message protocol. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/service#messageProtocol")
    String getMessageProtocol();

    /** Sets the message protocol. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/service#messageProtocol")
    void setMessageProtocol(String messageProtocol);
}
