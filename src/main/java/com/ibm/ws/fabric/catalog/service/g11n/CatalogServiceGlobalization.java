package com.ibm.ws.fabric.catalog.service.g11n;

import com.ibm.ws.fabric.support.g11n.Globalization;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.ibm.ws.fabric.support.g11n.logging.Log;
import com.ibm.ws.fabric.support.g11n.logging.LogFactory;

public final class CatalogServiceGlobalization {
    private CatalogServiceGlobalization() {
    }

    /**
     * Must stay declared above the static block: static initializers run in text order, so G11N
     * would still be null when the bundle is registered.
     */
    private static final Globalization G11N = Globalization.newInstance();
    private static final Translations TLNS;

    /**
     * Static initializer for global globalization.
     */
    static {
        // Registered before TLNS is read, so the shared translations are taken after this bundle
        // is added.
        G11N.registerTranslationBundle("com.ibm.ws.fabric.catalog.service.g11n.catalogservicemsgs");
        TLNS = G11N.getTranslations();
    }

    /**
     * Get the Globalization translations.
     * 
     * @return The translations instance
     */    
    public static Translations getTranslations() {
        return TLNS;
    }

    /**
     * Get a log instance for a given class. The log will have associated
     * Globalization translations for message resolution.
     * 
     * @param clazz The class for which we want a logger.
     * @return A log instance
     */
    public static Log getLog(Class clazz) {
        return LogFactory.getLog(clazz, TLNS);
    }
}
