package com.galvofen.wsf.sdk.subscriber.remote;

import com.galvofen.wsf.schema.sdk.subscriber.AddSubscriberAttributeRequestDocument;
import com.galvofen.wsf.schema.sdk.subscriber.AddSubscriberAttributeResponseDocument;
import com.galvofen.wsf.schema.sdk.subscriber.FindUserFromEmailRequestDocument;
import com.galvofen.wsf.schema.sdk.subscriber.FindUserFromEmailResponseDocument;
import com.galvofen.wsf.schema.sdk.subscriber.FindUserFromUserNameRequestDocument;
import com.galvofen.wsf.schema.sdk.subscriber.FindUserFromUserNameResponseDocument;
import com.galvofen.wsf.schema.sdk.subscriber.GetOrganizationRequestDocument;
import com.galvofen.wsf.schema.sdk.subscriber.GetOrganizationResponseDocument;
import com.galvofen.wsf.schema.sdk.subscriber.GetUserRequestDocument;
import com.galvofen.wsf.schema.sdk.subscriber.GetUserResponseDocument;
import com.galvofen.wsf.sdk.subscriber.SubscriberException;

/**
 * The SDK subscriber manager service: the catalog's users and organizations, as XML documents in
 * and out (one SOAP operation each). A user that is not found gives an empty response.
 */
public interface SubscriberManagerService {

    FindUserFromUserNameResponseDocument findUserFromUserName(FindUserFromUserNameRequestDocument doc)
            throws SubscriberException;

    FindUserFromEmailResponseDocument findUserFromEmail(FindUserFromEmailRequestDocument doc)
            throws SubscriberException;

    GetUserResponseDocument getUser(GetUserRequestDocument doc) throws SubscriberException;

    GetOrganizationResponseDocument getOrganization(GetOrganizationRequestDocument doc)
            throws SubscriberException;

    /**
     * Gives a subscriber a value of the attribute a resource defines.
     */
    AddSubscriberAttributeResponseDocument addAttribute(AddSubscriberAttributeRequestDocument doc);
}
