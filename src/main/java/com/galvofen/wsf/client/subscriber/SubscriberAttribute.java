package com.galvofen.wsf.client.subscriber;

import com.ibm.ws.fabric.client.g11n.CatalogClientApiGlobalization;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.galvofen.wsf.client.BaseClientObject;
import com.galvofen.wsf.model.subscriber.ISubscriber;
import com.galvofen.wsf.model.subscriber.ISubscriberAttribute;
import com.galvofen.wsf.support.uri.URIs;

import java.net.URI;

/**
 * A subscriber attribute value pair that belongs to a particular subscriber
 * and should be tied to a particular instance in the system. This is used
 * to store some per-instance preference value and can be used with a custom
 * authorization implementation to construct arbitrary domain models.
 */
public class SubscriberAttribute extends BaseClientObject {
    /**
     * Used only for the null-subscriber check message.
     */
    private static final Translations TLNS = CatalogClientApiGlobalization.getTranslations();


    private ISubscriberAttribute getDelegate() {
        return (ISubscriberAttribute) getPersisted();
    }

    /**
     * The resource is stored as a URI and returned as its string form, so the value read back is
     * the URI's toString of what was set.
     */
    public String getResourceId() {
        return getDelegate().getResourceURI().toString();
    }

    public void setResourceId(String arg) {
        getDelegate().setResourceURI(URIs.create(arg));
    }

    public String getValue() {
        return getDelegate().getAttributeValue();
    }

    public void setValue(String arg) {
        getDelegate().setAttributeValue(arg);
    }

    public BaseSubscriberObject getSubscriber() {
        return (BaseSubscriberObject) a4t(getDelegate().getSubscriber());
    }

    public void setSubscriber(BaseSubscriberObject sub) {
        // A subscriber is required. The link is stored as the persisted subscriber object, not the
        // wrapper.
        checkAssert(sub != null, TLNS.getMLMessage("clientapi.subscriber.non-null-subscriber").toString());
        getDelegate().setSubscriber((ISubscriber) sub.getThing());
    }

    /**
     * Shares the subscriber ontology namespace with the subscriber objects, not one of its own.
     */
    public URI getOntologyNamespace() {
        return BaseSubscriberObject.ONT_NAMESPACE;
    }

    public URI getInstanceNamespace() {
        // Builds a new URI on each call. Every attribute shares this instance namespace.
        return URIs.create("http://fabric/governance/fabric-local-user-inst#");
    }
}
