/*
 * Holds one Globalization instance for the triplestore API, registers its message bundle once
 * during class initialization, and hands out the Translations taken from it along with plain
 * commons-logging logs.
 */
package com.ibm.ws.fabric.triples.g11n;

import com.ibm.ws.fabric.support.g11n.Globalization;
import com.ibm.ws.fabric.support.g11n.Translations;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class TriplestoreApiGlobalization {

    private static final Globalization G11N = Globalization.newInstance();
    private static final Translations TLNS;

    static {
        G11N.registerTranslationBundle("com.ibm.ws.fabric.triples.g11n.triplestoreapimsgs");
        TLNS = G11N.getTranslations();
    }

    private TriplestoreApiGlobalization() {
    }

    public static Translations getTranslations() {
        return TLNS;
    }

    /**
     * A commons-logging log; messages handed to it are already translated
     * (<code>MLMessage.toString()</code>).
     */
    public static Log getLog(Class clazz) {
        // The log is not wrapped, so an MLMessage given to it is not translated here.
        return LogFactory.getLog(clazz);
    }
}
