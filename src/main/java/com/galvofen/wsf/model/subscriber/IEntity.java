package com.galvofen.wsf.model.subscriber;

import com.ibm.wsspi.fabric.repository.binding.OntologyClass;
import com.ibm.wsspi.fabric.repository.binding.OntologyProperty;

/**
 * A subscriber with contact details: an organization or a member.
 */
@OntologyClass(uri = "http://www.webifysolutions.com/2005/10/catalog/subscriber#Entity")
public interface IEntity extends ISubscriber {

    /** Gets the address block. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/subscriber#addressBlock")
    String getAddressBlock();

    /** Sets the address block. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/subscriber#addressBlock")
    void setAddressBlock(String addressBlock);

    /** Gets the work number. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/subscriber#workNumber")
    String getWorkNumber();

    /** Sets the work number. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/subscriber#workNumber")
    void setWorkNumber(String workNumber);

    /** Gets the fax number. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/subscriber#faxNumber")
    String getFaxNumber();

    /** Sets the fax number. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/subscriber#faxNumber")
    void setFaxNumber(String faxNumber);

    /** Gets the address line1. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/subscriber#addressLine1")
    String getAddressLine1();

    /** Sets the address line1. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/subscriber#addressLine1")
    void setAddressLine1(String addressLine1);

    /** Gets the address line2. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/subscriber#addressLine2")
    String getAddressLine2();

    /** Sets the address line2. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/subscriber#addressLine2")
    void setAddressLine2(String addressLine2);

    /** Gets the city. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/subscriber#city")
    String getCity();

    /** Sets the city. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/subscriber#city")
    void setCity(String city);

    /** Gets the state. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/subscriber#state")
    String getState();

    /** Sets the state. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/subscriber#state")
    void setState(String state);

    /** Gets the zipcode. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/subscriber#zipcode")
    String getZipcode();

    /** Sets the zipcode. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/subscriber#zipcode")
    void setZipcode(String zipcode);

    /** Gets the country. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/subscriber#country")
    String getCountry();

    /** Sets the country. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/subscriber#country")
    void setCountry(String country);
}
