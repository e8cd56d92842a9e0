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
}
