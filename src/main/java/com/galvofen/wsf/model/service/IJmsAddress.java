package com.galvofen.wsf.model.service;

import com.ibm.wsspi.fabric.repository.binding.OntologyClass;
import com.ibm.wsspi.fabric.repository.binding.OntologyProperty;

/**
 * A JMS address.
 */
@OntologyClass(uri = "http://www.webifysolutions.com/2005/10/catalog/service#JmsAddress")
public interface IJmsAddress extends IAddress {

    /** Gets the jms connection factory name. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/service#jmsConnectionFactoryName")
    String getJmsConnectionFactoryName();

    /** Gets the jms destination name. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/service#jmsDestinationName")
    String getJmsDestinationName();

    /** Gets the jndi initial context factory. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/service#jndiInitialContextFactory")
    String getJndiInitialContextFactory();

    /** Gets the jndi provider url. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/service#jndiProviderUrl")
    String getJndiProviderUrl();

    /** Gets the jms reply to. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/service#jmsReplyTo")
    String getJmsReplyTo();

    /**
     * Gets the jms expiration. The expiration of messages in milliseconds; 0 when they never
     * expire.
     */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/service#jmsExpiration")
    long getJmsExpiration();

    /** Gets the jms delivery mode. The delivery mode, "PERSISTENT" or "NON_PERSISTENT". */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/service#jmsDeliveryMode")
    String getJmsDeliveryMode();
}
