package com.galvofen.wsf.model.enrollment;

import com.galvofen.support.xsd.XsdDateTime;
import com.galvofen.wsf.model.IThing;
import com.galvofen.wsf.model.service.IChannel;
import com.galvofen.wsf.model.subscriber.IRole;
import com.galvofen.wsf.model.subscriber.IUser;
import com.ibm.wsspi.fabric.repository.binding.OntologyClass;
import com.ibm.wsspi.fabric.repository.binding.OntologyProperty;

/**
 * The subscription of a user, in a role, to a channel of an enrolled service.
 */
@OntologyClass(uri = "http://www.webifysolutions.com/2005/10/catalog/enrollment#Subscription")
public interface ISubscription extends IThing {

    /** Gets the subscribed channel. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/enrollment#subscribedChannel")
    IChannel getSubscribedChannel();

    /** Sets the subscribed channel. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/enrollment#subscribedChannel")
    void setSubscribedChannel(IChannel subscribedChannel);

    /** Gets the subscribed enrollment. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/enrollment#subscribedEnrollment")
    IEnrollment getSubscribedEnrollment();

    /** Sets the subscribed enrollment. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/enrollment#subscribedEnrollment")
    void setSubscribedEnrollment(IEnrollment subscribedEnrollment);

    /** Gets the subscribed user. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/enrollment#subscribedUser")
    IUser getSubscribedUser();

    /** Sets the subscribed user. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/enrollment#subscribedUser")
    void setSubscribedUser(IUser subscribedUser);

    /** Gets the subscribed role. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/enrollment#subscribedRole")
    IRole getSubscribedRole();

    /** Sets the subscribed role. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/enrollment#subscribedRole")
    void setSubscribedRole(IRole subscribedRole);

    /** Gets the subscription date. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/enrollment#subscriptionDate")
    XsdDateTime getSubscriptionDate();

    /** Sets the subscription date. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/enrollment#subscriptionDate")
    void setSubscriptionDate(XsdDateTime subscriptionDate);

    /** Gets the subscription configured. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/enrollment#subscriptionConfigured")
    boolean isSubscriptionConfigured();

    /** Sets the subscription configured. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/enrollment#subscriptionConfigured")
    void setSubscriptionConfigured(boolean subscriptionConfigured);
}
