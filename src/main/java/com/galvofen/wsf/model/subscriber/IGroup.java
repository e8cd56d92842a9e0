package com.galvofen.wsf.model.subscriber;

import com.ibm.wsspi.fabric.repository.binding.OntologyClass;
import com.ibm.wsspi.fabric.repository.binding.OntologyCollectionClass;
import com.ibm.wsspi.fabric.repository.binding.OntologyProperty;

import java.util.Collection;

/**
 * A group of members.
 */
@OntologyClass(uri = "http://www.webifysolutions.com/2005/10/catalog/subscriber#Group")
public interface IGroup extends IMember {

    /** Gets the group member values. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/subscriber#groupMember")
    @OntologyCollectionClass(name = "com.galvofen.wsf.model.subscriber.IMember")
    Collection getGroupMember();
}
