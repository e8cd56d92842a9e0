package com.galvofen.wsf.model.subscriber;

import com.galvofen.wsf.model.IThing;
import com.ibm.wsspi.fabric.repository.binding.OntologyClass;
import com.ibm.wsspi.fabric.repository.binding.OntologyProperty;

import java.net.URI;

/**
 * A value that a subscriber holds for a resource.
 */
@OntologyClass(uri = "http://www.webifysolutions.com/2005/10/catalog/subscriber#SubscriberAttribute")
public interface ISubscriberAttribute extends IThing {

    /** Gets the resource uri. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/subscriber#resourceURI")
    URI getResourceURI();

    /** Sets the resource uri. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/subscriber#resourceURI")
    void setResourceURI(URI resourceURI);

    /** Gets the attribute value. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/subscriber#attributeValue")
    String getAttributeValue();

    /** Sets the attribute value. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/subscriber#attributeValue")
    void setAttributeValue(String attributeValue);

    /** Gets the subscriber. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/subscriber#subscriber")
    ISubscriber getSubscriber();

    /** Sets the subscriber. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/subscriber#subscriber")
    void setSubscriber(ISubscriber subscriber);
}
