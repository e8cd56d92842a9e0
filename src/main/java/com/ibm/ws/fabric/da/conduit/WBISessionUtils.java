/*
 * Fetches the session manager singleton, turning both a runtime failure and a null result into a
 * RuntimeException with the same localized message.
 */
package com.ibm.ws.fabric.da.conduit;

import com.ibm.ws.fabric.da.sca.g11n.DaScaMessages;
import com.ibm.ws.session.WBISessionManager;

public final class WBISessionUtils {
    private WBISessionUtils() {
    }

    public static WBISessionManager useSessionManager() {
        WBISessionManager sessionMgr;

        try {
            sessionMgr = WBISessionManager.getInstance();
        } catch (RuntimeException rx) {
            // The original exception is kept as the cause so its stack trace survives.
            throw new RuntimeException(DaScaMessages.getString("COULD_NOT_GET_WBI_SESSION_MANAGER"), rx);
        }

        if (sessionMgr == null) {
            throw new RuntimeException(DaScaMessages.getString("COULD_NOT_GET_WBI_SESSION_MANAGER"));
        }

        return sessionMgr;
    }

}
