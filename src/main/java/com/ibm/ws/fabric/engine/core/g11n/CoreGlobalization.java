package com.ibm.ws.fabric.engine.core.g11n;

import com.ibm.icu.util.ULocale;
import com.ibm.ws.fabric.support.g11n.Globalization;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.ibm.ws.fabric.support.g11n.logging.Log;
import com.ibm.ws.fabric.support.g11n.logging.LogFactory;

/**
 * Globalization of the mediation engine's core: its message bundle and logs.
 */
public final class CoreGlobalization {
    private static final Globalization G11N = Globalization.newInstance();
    private static final Translations TLNS;

    static {
        // Registered before the translations are taken, so that they carry this bundle.
        G11N.registerTranslationBundle("com.ibm.ws.fabric.engine.core.g11n.coremsgs");
        TLNS = G11N.getTranslations();
    }

    private CoreGlobalization() {
        // static only
    }

    /**
     * @return the translations of the engine's messages
     */
    public static Translations getTranslations() {
        return TLNS;
    }

    /**
     * @param klass the class that logs
     * @return a log that resolves the engine's messages
     */
    public static Log getLog(Class klass) {
        return LogFactory.getLog(klass, TLNS);
    }

    /**
     * @return the locale of the server, in which messages meant for operators are written
     */
    public static ULocale getServerLocale() {
        return ULocale.getDefault();
    }
}
