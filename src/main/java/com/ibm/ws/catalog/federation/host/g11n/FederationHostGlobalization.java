package com.ibm.ws.catalog.federation.host.g11n;

import com.ibm.ws.fabric.support.g11n.Globalization;
import com.ibm.ws.fabric.support.g11n.Translations;

/**
 * Globalization of the catalog federation host: its message bundle.
 */
public final class FederationHostGlobalization {
    private static final Globalization G11N = Globalization.newInstance();
    private static final Translations TLNS;

    static {
        // Registered before the translations are taken, so that they carry this bundle.
        G11N.registerTranslationBundle("com.ibm.ws.catalog.federation.host.g11n.federationhostmsgs");
        TLNS = G11N.getTranslations();
    }

    private FederationHostGlobalization() {
        // static only
    }

    /**
     * @return the translations of the federation host's messages
     */
    public static Translations getTranslations() {
        return TLNS;
    }
}
