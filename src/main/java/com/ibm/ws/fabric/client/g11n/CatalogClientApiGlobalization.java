package com.ibm.ws.fabric.client.g11n;

import com.ibm.ws.fabric.support.g11n.Globalization;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.ibm.ws.fabric.support.g11n.logging.Log;
import com.ibm.ws.fabric.support.g11n.logging.LogFactory;

/**
 * Globalization of the catalog client API and its model-store adapter layer: the message bundle
 * (<code>clientapimsgs</code>) and logs.
 */
public final class CatalogClientApiGlobalization {
    private static final Globalization G11N = Globalization.newInstance();
    private static final Translations TLNS;

    static {
        G11N.registerTranslationBundle("com.ibm.ws.fabric.client.g11n.clientapimsgs");
        TLNS = G11N.getTranslations();
    }

    private CatalogClientApiGlobalization() {
    }

    /**
     * @return the translations of the client API's messages
     */
    public static Translations getTranslations() {
        return TLNS;
    }

    /**
     * @param clazz the class that logs
     * @return a log that resolves the client API's messages
     */
    public static Log getLog(Class clazz) {
        return LogFactory.getLog(clazz, TLNS);
    }
}
