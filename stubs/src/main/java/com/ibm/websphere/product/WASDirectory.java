/* Stand-in for the application server's product information API: names the installed product, here
 * the host stand-in (apphost), whatever the installation root. */
package com.ibm.websphere.product;

import com.ibm.ejs.ras.RasHelper;

public class WASDirectory {

    public WASDirectory(final String installRoot) {
    }

    public String getName(final String productId) {
        return "apphost";
    }

    public String getVersion(final String productId) {
        return RasHelper.getVersionId();
    }

    /** @return n/a: the stand-in has no build levels. */
    public String getBuildLevel(final String productId) {
        return "n/a";
    }
}
