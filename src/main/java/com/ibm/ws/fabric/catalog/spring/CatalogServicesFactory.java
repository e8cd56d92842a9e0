/*
 * Builds the catalog services subsystem from a bean definition file on the classpath, publishing
 * it under "exposed.catalog.subsystem", with caller-supplied stores registered as named
 * singletons.
 */
package com.ibm.ws.fabric.catalog.spring;

import com.galvofen.framework.triples.TripleStore;
import com.galvofen.wsf.modelstore.DocumentAccess;
import com.galvofen.wsf.support.spring.subsystem.AbstractSubsystemBuilder;

import org.springframework.beans.factory.FactoryBean;

public class CatalogServicesFactory
        extends AbstractSubsystemBuilder
        implements FactoryBean
{
	/**
	 * The setters below register their arguments under these names rather than keeping them in
	 * fields.
	 */
	public final static String MODELSTORE_BEAN_NAME = "supplied.modelStore";
	public final static String TRIPLESTORE_BEAN_NAME = "supplied.tripleStore";

	public CatalogServicesFactory() {
		super("com/ibm/ws/fabric/catalog/spring/fabric-catalog-subsystem.beans.xml",
			  "exposed.catalog.subsystem",
			  CatalogServicesSubsystem.class);
	}

	public void setTripleStore(final TripleStore store) {
		registerSingleton(TRIPLESTORE_BEAN_NAME, store);
	}

	public void setModelStore(final DocumentAccess store) {
		registerSingleton(MODELSTORE_BEAN_NAME, store);
	}

	/**
	 * The cast throws ClassCastException if getObject returns anything other than a
	 * CatalogServicesSubsystem.
	 */
	public CatalogServicesSubsystem getSubsystem() {
		return (CatalogServicesSubsystem)getObject();
	}

}
