/* Stand-in for the application server's first failure data capture (FFDC): records each incident in
 * the log (logger com.ibm.ws.ffdc, level FINE) with its source, probe and exception. */
package com.ibm.ws.ffdc;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class FFDCFilter {

    private static final Logger LOG = Logger.getLogger("com.ibm.ws.ffdc");

    private FFDCFilter() {
    }

    public static void processException(final Throwable th, final String sourceId, final String probeId) {
        LOG.log(Level.FINE, "FFDC incident at " + sourceId + " probe " + probeId, th);
    }

    public static void processException(final Throwable th, final String sourceId, final String probeId,
                                        final Object callerThis) {
        processException(th, sourceId, probeId);
    }
}
