package com.galvofen.wsf.model.subscriber;

import com.ibm.wsspi.fabric.repository.binding.OntologyClass;
import com.ibm.wsspi.fabric.repository.binding.OntologyCollectionClass;
import com.ibm.wsspi.fabric.repository.binding.OntologyProperty;

import java.util.Collection;

/**
 * A user: its user id, password and state, and the groups it belongs to.
 */
@OntologyClass(uri = "http://www.webifysolutions.com/2005/10/catalog/subscriber#User")
public interface IUser extends IMember {

    /** Gets the user id. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/subscriber#userId")
    String getUserId();

    /** Sets the user id. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/subscriber#userId")
    void setUserId(String userId);

    /** Gets the password. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/subscriber#password")
    String getPassword();

    /** Sets the password. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/subscriber#password")
    void setPassword(String password);

    /** Gets the password temporary. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/subscriber#passwordTemporary")
    boolean isPasswordTemporary();

    /** Sets the password temporary. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/subscriber#passwordTemporary")
    void setPasswordTemporary(boolean passwordTemporary);

    /** Gets the disabled. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/subscriber#disabled")
    boolean isDisabled();

    /** Sets the disabled. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/subscriber#disabled")
    void setDisabled(boolean disabled);

    /** Gets the member group values. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/subscriber#memberGroup")
    @OntologyCollectionClass(name = "com.galvofen.wsf.model.subscriber.IGroup")
    Collection getMemberGroup();
}
