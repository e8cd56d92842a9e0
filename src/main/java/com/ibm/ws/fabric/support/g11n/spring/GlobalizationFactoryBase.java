package com.ibm.ws.fabric.support.g11n.spring;

import com.ibm.ws.fabric.support.g11n.Globalization;

import org.springframework.beans.factory.FactoryBean;

/**
 * Spring factory of one shared {@link Globalization} service, whose bundles are found through a
 * given class loader. Bundles are added to it by {@link BundleContributor}s.
 */
public class GlobalizationFactoryBase implements FactoryBean {
    private ClassLoader bundleClassLoader;
    private Globalization globalization;

    /**
     * @param loader the class loader that finds the bundles registered by name
     */
    public void setBundleClassLoader(ClassLoader loader) {
        bundleClassLoader = loader;
    }

    public synchronized Object getObject() {
        if (globalization == null) {
            globalization = Globalization.newInstance();
            globalization.setBundleClassLoader(bundleClassLoader);
        }
        return globalization;
    }

    public Class getObjectType() {
        return Globalization.class;
    }

    public boolean isSingleton() {
        return true;
    }
}
