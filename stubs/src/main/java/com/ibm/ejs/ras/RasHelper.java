/* Stand-in for the application server's RAS (trace) helper: facts of the running server, from
 * settings (system properties apphost.server.name, apphost.version) and the JVM. */
package com.ibm.ejs.ras;

import java.lang.management.ManagementFactory;

public final class RasHelper {

    private RasHelper() {
    }

    /** @return the server's version (setting apphost.version, default 1.0). */
    public static String getVersionId() {
        return System.getProperty("apphost.version", "1.0");
    }

    /** @return the server's name (setting apphost.server.name, default server1). */
    public static String getServerName() {
        return System.getProperty("apphost.server.name", "server1");
    }

    /** @return the id of this process. */
    public static String getProcessId() {
        final String name = ManagementFactory.getRuntimeMXBean().getName();
        final int at = name.indexOf('@');
        return at < 0 ? name : name.substring(0, at);
    }
}
