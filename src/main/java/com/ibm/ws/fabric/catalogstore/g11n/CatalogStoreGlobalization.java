package com.ibm.ws.fabric.catalogstore.g11n;

import com.ibm.ws.fabric.support.g11n.Globalization;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.ibm.ws.fabric.support.g11n.logging.Log;
import com.ibm.ws.fabric.support.g11n.logging.LogFactory;

/**
 * Globalization of the catalog store and its federated sources: their message bundle and logs.
 */
public final class CatalogStoreGlobalization {
    private static final Globalization G11N = Globalization.newInstance();
    private static final Translations TLNS;

    static {
        // Registered before the translations are taken, so that they carry this bundle.
        G11N.registerTranslationBundle("com.ibm.ws.fabric.catalogstore.g11n.catalogstoremsgs");
        TLNS = G11N.getTranslations();
    }

    private CatalogStoreGlobalization() {
        // static only
    }

    /**
     * @return the translations of the catalog store's messages
     */
    public static Translations getTranslations() {
        return TLNS;
    }

    /**
     * @param klass the class that logs
     * @return a log that resolves the catalog store's messages
     */
    public static Log getLog(Class klass) {
        return LogFactory.getLog(klass, TLNS);
    }
}
