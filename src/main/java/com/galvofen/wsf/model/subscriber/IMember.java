package com.galvofen.wsf.model.subscriber;

import com.ibm.wsspi.fabric.repository.binding.OntologyClass;
import com.ibm.wsspi.fabric.repository.binding.OntologyProperty;

/**
 * A member of organizations: a user or a group.
 */
@OntologyClass(uri = "http://www.webifysolutions.com/2005/10/catalog/subscriber#Member")
public interface IMember extends IEntity {

    /** Gets the first name. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/subscriber#firstName")
    String getFirstName();

    /** Sets the first name. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/subscriber#firstName")
    void setFirstName(String firstName);

    /** Gets the last name. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/subscriber#lastName")
    String getLastName();

    /** Sets the last name. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/subscriber#lastName")
    void setLastName(String lastName);

    /** Gets the email address. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/subscriber#emailAddress")
    String getEmailAddress();

    /** Sets the email address. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/subscriber#emailAddress")
    void setEmailAddress(String emailAddress);

    /** Gets the mobile number. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/subscriber#mobileNumber")
    String getMobileNumber();

    /** Sets the mobile number. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/subscriber#mobileNumber")
    void setMobileNumber(String mobileNumber);

    /** Gets the home number. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/subscriber#homeNumber")
    String getHomeNumber();

    /** Sets the home number. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/subscriber#homeNumber")
    void setHomeNumber(String homeNumber);

    /** Gets the pager number. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/subscriber#pagerNumber")
    String getPagerNumber();

    /** Sets the pager number. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/subscriber#pagerNumber")
    void setPagerNumber(String pagerNumber);
}
