/*
 * Gives the model store one translation set, holding its modelstoremsgs bundle, and logs that
 * resolve their messages against it. The bundle is registered in the static initializer before the
 * translations are taken, so both getters see it.
 */
package com.ibm.ws.fabric.modelstore.g11n;

import com.ibm.ws.fabric.support.g11n.Globalization;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.ibm.ws.fabric.support.g11n.logging.Log;
import com.ibm.ws.fabric.support.g11n.logging.LogFactory;

/**
 * The messages of the model store (<code>modelstoremsgs</code>) and its logs.
 */
public final class ModelStoreGlobalization {

    private static final Globalization G11N = Globalization.newInstance();
    private static final Translations TLNS;

    static {
        G11N.registerTranslationBundle("com.ibm.ws.fabric.modelstore.g11n.modelstoremsgs");
        TLNS = G11N.getTranslations();
    }

    private ModelStoreGlobalization() {
    }

    public static Translations getTranslations() {
        return TLNS;
    }

    public static Log getLog(Class klass) {
        return LogFactory.getLog(klass, TLNS);
    }
}
