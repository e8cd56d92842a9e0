package com.ibm.ws.fabric.da.impl;

/**
 * Reads the parts of an SCA component URI, <code>sca://Module[_vN[_N[_N]][_]]/component</code>.
 */
final class ScaDetailsUtility {

    private static final String SCHEME = "sca://";

    private ScaDetailsUtility() {
    }

    /**
     * @return the component's name (the path after the module); the URI itself when it is not an
     *   SCA component URI
     */
    static String getComponentName(String componentUri) {
        int slash = pathStart(componentUri);
        return slash < 0 ? componentUri : componentUri.substring(slash + 1);
    }

    /**
     * @return the module's name without its version suffix, or null when the URI is not an SCA
     *   component URI
     */
    static String getModuleName(String componentUri) {
        int slash = pathStart(componentUri);
        if (slash < 0) {
            return null;
        }
        String module = componentUri.substring(SCHEME.length(), slash);
        return module.replaceFirst("_v\\d+(_\\d+){0,2}_?$", "");
    }

    private static int pathStart(String componentUri) {
        if (componentUri == null || !componentUri.startsWith(SCHEME)) {
            return -1;
        }
        return componentUri.indexOf('/', SCHEME.length());
    }
}
