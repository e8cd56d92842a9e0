package com.galvofen.wsf.client.subscriber;

import com.galvofen.wsf.modelstore.adapter.AdapterObjectAdmin;

/**
 * This interface defines a general system-wide object request broker. It
 * supports manipulating subscriber attributes independent of user authorization
 * and business policies.
 */
public interface AttributeAdmin extends AdapterObjectAdmin {
    /**
     * Persist the specified subscriber attribute in the store. If there is no attribute,
     * it is created. If there is already an attribute with the same (subscriber, resourceID) pair,
     * the existing attribute is updated.
     *
     * @param attr the attribute to save.
     */
    void saveAttribute(SubscriberAttribute attr);

    /**
     * Remove the specified attribute. No exception is thrown if the attribute
     * is not found in the data store.
     * @param a the attribute to be deleted.
     */
    void deleteAttribute(SubscriberAttribute a);
}
