package com.galvofen.wsf.client.subscriber;

import com.ibm.ws.fabric.client.g11n.CatalogClientApiGlobalization;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.galvofen.wsf.client.BaseClientObject;
import com.galvofen.wsf.model.subscriber.ISubscriber;
import com.galvofen.wsf.model.subscriber.SubscriberOntology;
import com.galvofen.wsf.modelstore.adapter.AdapterObjectQuery;
import com.galvofen.wsf.support.uri.URIs;

import java.net.URI;
import java.util.Collection;

/**
 * Abstract convenience superclass for subscriber objects.
 */
public abstract class BaseSubscriberObject extends BaseClientObject {
    private static final Translations TLNS = CatalogClientApiGlobalization.getTranslations();
    /**
     * Base for role type URIs. RoleType.ADMIN, for example, is this namespace followed by
     * "Administrator".
     */
    public static final URI ONT_NAMESPACE =
            URIs.create("http://www.webifysolutions.com/2005/10/catalog/subscriber#");

    private ISubscriber getDelegate() {
        return (ISubscriber) getPersisted();
    }

    /**
     * Retrieves all the attributes assigned to this subscriber.
     *
     * @return attribute collection.
     */
    public Collection getAttributes() {
        return getAttributesInternal(null);
    }

    /**
     * The query has two positional slots. ?_0 is bound to this subscriber by adapterParam and ?_1
     * to the resource. Binding order must match the slot order.
     */
    private Collection<SubscriberAttribute> getAttributesInternal(final String resourceId) {
        String query = "select ?attr where "
                + "(?attr <sub:subscriber> ?_0), "
                + "(?attr <sub:resourceURI> ?_1) "
                + "using sub for <" + SubscriberOntology.ONTOLOGY_NS_URI + ">";
        AdapterObjectQuery q = getSession().explicitQuery("attributes.for.subscriber", query);
        q.adapterParam(this);
        // A null resourceId binds a wildcard, which returns the attributes for every resource.
        if (resourceId != null) {
            q.uriParam(resourceId);
        } else {
            q.wildcardParam();
        }
        return getSession().find(SubscriberAttribute.class, q);
    }

    /**
     * Retrieves all the attributes assigned to this subscriber.
     *
     * @return attribute collection for the specified resource id.
     */
    public Collection getAttributes(String resourceId) {
        // Null is rejected here because it would silently widen the lookup to all resources.
        checkAssert(resourceId != null, TLNS.getMLMessage("clientapi.subscriber.non-null-resource-id").toString());
        return getAttributesInternal(resourceId);
    }

    /**
     * Creates a new attribute for the resource id provided.
     *
     * @param resourceId the id of the resource for which the attribute will
     * communicate the subscriber's preferences.
     * @return the new attribute.
     */
    public SubscriberAttribute newAttribute(String resourceId) {
        checkAssert(resourceId != null, TLNS.getMLMessage("clientapi.subscriber.non-null-resource-id").toString());
        // Links the new attribute to this subscriber and copies this subscriber's namespace into
        // it.
        SubscriberAttribute attr = (SubscriberAttribute) create("SubscriberAttribute");
        attr.setResourceId(resourceId);
        attr.setSubscriber(this);
        attr.setNamespace(getNamespace());
        return attr;
    }

    public URI getOntologyNamespace() {
        return ONT_NAMESPACE;
    }

    public abstract String getDisplayName();
}
