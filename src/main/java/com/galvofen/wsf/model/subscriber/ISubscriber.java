package com.galvofen.wsf.model.subscriber;

import com.galvofen.wsf.model.IThing;
import com.ibm.wsspi.fabric.repository.binding.OntologyClass;

/**
 * A subscriber: a user, group, organization or role.
 */
@OntologyClass(uri = "http://www.webifysolutions.com/2005/10/catalog/subscriber#Subscriber")
public interface ISubscriber extends IThing {
}
