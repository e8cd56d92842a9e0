package com.galvofen.wsf.model.subscriber;

import com.ibm.wsspi.fabric.repository.binding.OntologyClass;
import com.ibm.wsspi.fabric.repository.binding.OntologyProperty;

/**
 * A role that a member plays for an organization. Role types are the sub-classes of this class.
 */
@OntologyClass(uri = "http://www.webifysolutions.com/2005/10/catalog/subscriber#Role")
public interface IRole extends ISubscriber {

    /** Gets the represents member. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/subscriber#representsMember")
    IMember getRepresentsMember();

    /** Sets the represents member. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/subscriber#representsMember")
    void setRepresentsMember(IMember representsMember);

    /** Gets the represents organization. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/subscriber#representsOrganization")
    IOrganization getRepresentsOrganization();

    /** Sets the represents organization. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/subscriber#representsOrganization")
    void setRepresentsOrganization(IOrganization representsOrganization);
}
