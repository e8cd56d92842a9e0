/*
 * Spring bean that contributes resource bundles, pointing the inherited bundle class loader at
 * this class's loader so bundles packaged beside it are found.
 */
package com.ibm.ws.fabric.support.webapp.g11n.spring;

import com.ibm.ws.fabric.support.g11n.spring.BundleContributor;

import org.springframework.beans.factory.InitializingBean;

/**
 * Contributes bundles loaded through this class's class loader.
 */
public class LocalBundleContributor extends BundleContributor implements InitializingBean {
    public LocalBundleContributor() {
        setBundleClassLoader(LocalBundleContributor.class.getClassLoader());
    }
}
