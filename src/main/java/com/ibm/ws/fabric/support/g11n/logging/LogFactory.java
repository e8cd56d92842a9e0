package com.ibm.ws.fabric.support.g11n.logging;

import com.ibm.ws.fabric.support.g11n.Translations;

/**
 * Makes the logs of classes: each writes through the commons-logging log of its class.
 */
public final class LogFactory {
    private LogFactory() {
        // static only
    }

    /**
     * @param clazz the class that logs
     * @param translations the translations of the class's part; the messages the log is given
     *   are already keyed to them (see {@link com.ibm.ws.fabric.support.g11n.MLMessage})
     * @return the class's log
     */
    public static Log getLog(Class clazz, Translations translations) {
        return new TranslatingLog(org.apache.commons.logging.LogFactory.getLog(clazz));
    }
}
