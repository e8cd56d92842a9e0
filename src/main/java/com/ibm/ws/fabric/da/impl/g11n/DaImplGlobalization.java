package com.ibm.ws.fabric.da.impl.g11n;

import com.ibm.ws.fabric.support.g11n.Globalization;
import com.ibm.ws.fabric.support.g11n.MLMessage;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.ibm.ws.fabric.support.g11n.logging.Log;
import com.ibm.ws.fabric.support.g11n.logging.LogFactory;

/**
 * Globalization of the dynamic assembler core: its message bundle (<code>daimplmsgs</code>,
 * including the execution trace's <code>ET_*</code> texts) and logs.
 */
public final class DaImplGlobalization {
    private static final Globalization G11N = Globalization.newInstance();
    private static final Translations TLNS;

    static {
        G11N.registerTranslationBundle("com.ibm.ws.fabric.da.impl.g11n.daimplmsgs");
        TLNS = G11N.getTranslations();
    }

    private DaImplGlobalization() {
    }

    public static Globalization getGlobalization() {
        return G11N;
    }

    /**
     * @param clazz the class that logs
     * @return a log that resolves the dynamic assembler's messages
     */
    public static Log getLog(Class clazz) {
        return LogFactory.getLog(clazz, TLNS);
    }

    /**
     * @return the message of the key with its arguments, in the current user's locale
     */
    public static String getString(String key, Object... args) {
        return TLNS.getMessage(key, args);
    }

    /**
     * @return the message of the key with its arguments, written in the locale asked for when it
     *   is shown
     */
    public static MLMessage getMLMessage(String key, Object... args) {
        return TLNS.getMLMessage(key, args);
    }
}
