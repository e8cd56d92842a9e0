package com.galvofen.wsf.client.subscriber.impl;

import com.galvofen.wsf.client.subscriber.AttributeAdmin;
import com.galvofen.wsf.client.subscriber.SubscriberAttribute;

/**
 * Admin implementation for manipulating and persisting user, group
 * and organization attribute records.
 */
public class AttributeAdminImpl extends BaseSubscriberAdminImpl 
	implements AttributeAdmin {

	/**
	 * Delete a persistent attribute record.
	 * @param attr an attribute object to delete.
	 */
    public void deleteAttribute(SubscriberAttribute attr) {
        getTemplate().delete(attr);
    }

	/**
	 * Save a new or persisted attribute object
	 * @param attr an attribute object
	 */
    public void saveAttribute(SubscriberAttribute attr) {
        getTemplate().save(attr);
    }    
}
