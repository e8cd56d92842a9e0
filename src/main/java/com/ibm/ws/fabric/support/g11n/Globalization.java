package com.ibm.ws.fabric.support.g11n;

import com.ibm.icu.util.ULocale;

import java.util.ArrayList;
import java.util.List;

/**
 * Globalization service of one part of the product: the message bundles registered with it, and
 * the locale-sensitive formats and comparators of the current user (see
 * {@link ThreadLocalLocator}).
 */
public final class Globalization {
    private final List<Translations.Bundle> bundles = new ArrayList<Translations.Bundle>();
    private volatile ClassLoader bundleClassLoader;

    private Globalization() {
        // see newInstance
    }

    /**
     * @return a new service with no bundles registered
     */
    public static Globalization newInstance() {
        return new Globalization();
    }

    /**
     * Sets the class loader that finds the bundles registered by name alone. When unset, the
     * thread's context class loader at registration is used, else this class's own loader.
     *
     * @param loader the bundle class loader
     */
    public void setBundleClassLoader(ClassLoader loader) {
        bundleClassLoader = loader;
    }

    /**
     * Registers a message bundle by its base name (e.g. {@code com.acme.g11n.acmemsgs}).
     *
     * @param baseName the bundle's base name
     */
    public void registerTranslationBundle(String baseName) {
        ClassLoader loader = bundleClassLoader;
        if (loader == null) {
            loader = Thread.currentThread().getContextClassLoader();
        }
        if (loader == null) {
            loader = Globalization.class.getClassLoader();
        }
        registerTranslationBundle(baseName, loader);
    }

    /**
     * Registers a message bundle found through the given class loader.
     *
     * @param baseName the bundle's base name
     * @param loader the class loader that finds it
     */
    public void registerTranslationBundle(String baseName, ClassLoader loader) {
        synchronized (bundles) {
            bundles.add(new Translations.Bundle(baseName, loader));
        }
    }

    /**
     * @return the translations of the bundles registered so far; bundles registered later are
     *   not seen by the returned instance
     */
    public Translations getTranslations() {
        synchronized (bundles) {
            return new Translations(new ArrayList<Translations.Bundle>(bundles));
        }
    }

    /**
     * @return the formats and comparator of the current user's locale and time zone
     */
    public LocaleProfile getLocaleProfile() {
        return new LocaleProfile(getCurrentLocale(), ThreadLocalLocator.currentTimeZone());
    }

    /**
     * @return the current user's locale: the thread's, else the server's default
     */
    public ULocale getCurrentLocale() {
        return ThreadLocalLocator.currentLocale();
    }
}
