/* Stand-in for the process server's WPS utility API (com.ibm.wbiserver.util): no process server
 * hosts this program, so its core is never enabled and the store keeps the 6.2 schema. */
package com.ibm.wbiserver.util;

public final class WPS {

    private WPS() {
    }

    public static boolean isEnabledCORE() {
        return false;
    }
}
