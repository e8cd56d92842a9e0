package com.galvofen.wsf.model.subscriber;

import com.ibm.wsspi.fabric.repository.binding.OntologyClass;
import com.ibm.wsspi.fabric.repository.binding.OntologyCollectionClass;
import com.ibm.wsspi.fabric.repository.binding.OntologyProperty;

import java.util.Collection;

/**
 * An organization, within a parent organization.
 */
@OntologyClass(uri = "http://www.webifysolutions.com/2005/10/catalog/subscriber#Organization")
public interface IOrganization extends IEntity {

    /** Gets the parent organization. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/subscriber#parentOrganization")
    IOrganization getParentOrganization();

    /** Sets the parent organization. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/subscriber#parentOrganization")
    void setParentOrganization(IOrganization parentOrganization);

    /** Gets the child organization values. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/subscriber#childOrganization")
    @OntologyCollectionClass(name = "com.galvofen.wsf.model.subscriber.IOrganization")
    Collection getChildOrganization();

    /** Adds one child organization value. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/subscriber#childOrganization")
    void addChildOrganization(IOrganization childOrganization);

    /** Removes one child organization value. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/subscriber#childOrganization")
    void removeChildOrganization(IOrganization childOrganization);
}
