package com.ibm.ws.fabric.engine.api.g11n;

import com.ibm.ws.fabric.support.g11n.Globalization;
import com.ibm.ws.fabric.support.g11n.Translations;

/**
 * Messages of the engine's API (the context manager's errors), in the current user's locale.
 */
public final class Messages {
    private static final Globalization G11N = Globalization.newInstance();
    private static final Translations TLNS;

    static {
        G11N.registerTranslationBundle("com.ibm.ws.fabric.engine.api.g11n.apimsgs");
        TLNS = G11N.getTranslations();
    }

    private Messages() {
        // static only
    }

    /**
     * @param key the message key
     * @return the message text
     */
    public static String getString(String key) {
        return TLNS.getMessage(key, null);
    }

    /**
     * @param key the message key
     * @param arg the value of the message's {0}
     * @return the message text
     */
    public static String getString(String key, String arg) {
        return TLNS.getMessage(key, new Object[] { arg });
    }
}
