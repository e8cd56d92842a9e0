package com.galvofen.wsf.sdk.subscription.remote;

import com.galvofen.wsf.schema.sdk.subscription.GrantedServicesRequestDocument;
import com.galvofen.wsf.schema.sdk.subscription.GrantedServicesResponseDocument;
import com.galvofen.wsf.schema.sdk.subscription.SubscribeRequestDocument;
import com.galvofen.wsf.schema.sdk.subscription.SubscribeResponseDocument;
import com.galvofen.wsf.schema.sdk.subscription.UnsubscribeRequestDocument;
import com.galvofen.wsf.schema.sdk.subscription.UnsubscribeResponseDocument;
import com.galvofen.wsf.sdk.subscription.SubscriptionException;

/**
 * The SDK subscription manager service, as XML documents in and out (one SOAP operation each):
 * the services a user's subscriptions grant, with the channel actions the policy allows;
 * subscribing a user to an enrolled service and ending a subscription. A change that governance
 * refuses comes back as a SOAP fault.
 */
public interface SubscriptionManagerService {

    GrantedServicesResponseDocument getGrantedServices(GrantedServicesRequestDocument doc)
            throws SubscriptionException;

    SubscribeResponseDocument subscribe(SubscribeRequestDocument doc) throws SubscriptionException;

    UnsubscribeResponseDocument unsubscribe(UnsubscribeRequestDocument doc)
            throws SubscriptionException;
}
