/*
 * Supplies the subscriber ontology namespace to the subscriber admin classes that extend it; the
 * instance namespace is left null, so a subclass that needs one must override it.
 */
package com.galvofen.wsf.client.subscriber.impl;

import com.galvofen.wsf.client.BaseAdminImpl;
import com.galvofen.wsf.client.subscriber.BaseSubscriberObject;

import java.net.URI;

/**
 * Base implementation class for subscriber interfaces
 */
@SuppressWarnings("unchecked") 
public class BaseSubscriberAdminImpl extends BaseAdminImpl {

	@Override
	public URI getOntologyNamespace() {
		return BaseSubscriberObject.ONT_NAMESPACE;
	}
	
	@Override
	public URI getInstanceNamespace() {
		return null;
	}
}
