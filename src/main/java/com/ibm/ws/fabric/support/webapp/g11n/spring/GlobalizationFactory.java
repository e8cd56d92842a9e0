package com.ibm.ws.fabric.support.webapp.g11n.spring;

import com.ibm.ws.fabric.support.g11n.spring.GlobalizationFactoryBase;

import org.springframework.beans.factory.FactoryBean;

/**
 * Spring configuration component that sets up globalization services for a web application.
 */
public class GlobalizationFactory extends GlobalizationFactoryBase implements FactoryBean {

    /**
     * Creates a new instance.  For use in an XML application context definition.
     */
    public GlobalizationFactory() {
        // Bundle lookups go through the loader that loaded this class, so bundles visible to it
        // are found.
        setBundleClassLoader(GlobalizationFactory.class.getClassLoader());
    }
}
