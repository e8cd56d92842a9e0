package com.galvofen.wsf.engine.mediation;

import com.galvofen.wsf.engine.context.Context;

import java.io.Serializable;

/**
 * The subscription a selection was made for, kept with a cached selection.
 */
public class SubscriptionInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The context property naming the subscription. */
    public static final String SUBSCRIPTION = "http://www.webifysolutions.com/context/subscription";

    private final String _subscriptionId;

    public SubscriptionInfo(Context context) {
        _subscriptionId = context.getStringProperty(SUBSCRIPTION);
    }

    /**
     * @return the id of the subscription, or null when the request had none
     */
    public String getSubscriptionId() {
        return _subscriptionId;
    }

    public String toString() {
        return "SubscriptionInfo[" + _subscriptionId + "]";
    }
}
