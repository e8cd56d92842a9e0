package com.ibm.ws.fabric.support.g11n.spring;

import com.ibm.ws.fabric.support.g11n.Globalization;

import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.InitializingBean;

/**
 * Spring component that registers message bundles, found through its class loader, with a
 * {@link Globalization} service once its properties are set.
 */
public class BundleContributor implements InitializingBean {
    private ClassLoader bundleClassLoader;
    private Globalization globalization;
    private List bundles = Collections.EMPTY_LIST;

    /**
     * @param loader the class loader that finds the bundles
     */
    public void setBundleClassLoader(ClassLoader loader) {
        bundleClassLoader = loader;
    }

    /**
     * @param globalization the service the bundles are registered with
     */
    public void setGlobalization(Globalization globalization) {
        this.globalization = globalization;
    }

    /**
     * @param bundles the base names of the bundles
     */
    public void setBundles(List bundles) {
        this.bundles = bundles;
    }

    public void afterPropertiesSet() {
        if (globalization == null) {
            throw new IllegalStateException("No globalization service to register bundles with");
        }
        ClassLoader loader = bundleClassLoader != null ? bundleClassLoader
            : BundleContributor.class.getClassLoader();
        for (Object name : bundles) {
            globalization.registerTranslationBundle((String) name, loader);
        }
    }
}
