/*
 * Loads the JDBC store's message bundle once, when the class is initialised, and gives all callers
 * the same translations; the class cannot be instantiated.
 */
package com.ibm.tyto.jdbc.g11n;

import com.ibm.ws.fabric.support.g11n.Globalization;
import com.ibm.ws.fabric.support.g11n.Translations;

public final class TriplestoreJdbcGlobalization {

    private static final Globalization G11N = Globalization.newInstance();
    private static final Translations TLNS;

    static {
        G11N.registerTranslationBundle("com.ibm.tyto.jdbc.g11n.triplestorejdbcmsgs");
        TLNS = G11N.getTranslations();
    }

    private TriplestoreJdbcGlobalization() {
    }

    public static Translations getTranslations() {
        return TLNS;
    }
}
