package com.galvofen.wsf.model.governance;

import com.galvofen.wsf.model.IThing;
import com.ibm.wsspi.fabric.repository.binding.OntologyClass;
import com.ibm.wsspi.fabric.repository.binding.OntologyProperty;

/**
 * The account of a user of the governance tools.
 */
@OntologyClass(uri = "http://www.webifysolutions.com/2005/10/catalog/governance#UserAccount")
public interface IUserAccount extends IThing {

    /** Sets the user id. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/governance#userId")
    void setUserId(String userId);

    /** Gets the user id. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/governance#userId")
    String getUserId();

    /** Sets the first name. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/governance#firstName")
    void setFirstName(String firstName);

    /** Sets the last name. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/governance#lastName")
    void setLastName(String lastName);

    /** Sets the email address. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/governance#emailAddress")
    void setEmailAddress(String emailAddress);

    /** Adds a team the user is on. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/governance#onTeam")
    void addOnTeam(ITeam team);
}
