/*
 * Static holder: class initialization creates one Globalization, registers a message bundle with
 * it and keeps its Translations in TLNS. getTranslations and getLog share that object.
 */
package com.ibm.ws.fabric.xml.g11n;

import com.ibm.ws.fabric.support.g11n.Globalization;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.ibm.ws.fabric.support.g11n.logging.Log;
import com.ibm.ws.fabric.support.g11n.logging.LogFactory;

public final class SupportXMLGlobalization {
    private static final Globalization G11N = Globalization.newInstance();
    private static final Translations TLNS;
    
    static {
        // The bundle is registered before TLNS is taken.
        G11N.registerTranslationBundle("com.ibm.ws.fabric.xml.g11n.supportxmlmsgs");
        TLNS = G11N.getTranslations();
    }
    
    /**
     * Private so that no instance is ever created.
     */
    private SupportXMLGlobalization() {
        //unused
    }
    
    public static Translations getTranslations() {
        return TLNS;
    }
    
    /**
     * Every logger made here is bound to the shared TLNS.
     */
    public static Log getLog(Class klass) {
        return LogFactory.getLog(klass, TLNS);
    }
}
