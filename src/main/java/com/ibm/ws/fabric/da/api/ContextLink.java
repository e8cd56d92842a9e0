package com.ibm.ws.fabric.da.api;

/**
 * Where the container registers its context operations for application code to find.
 */
public final class ContextLink {

    private static volatile ContextOperations _operations;

    private ContextLink() {
    }

    /**
     * @param operations the container's operations; null withdraws them
     */
    public static void register(ContextOperations operations) {
        _operations = operations;
    }

    /**
     * @return the registered operations, or null
     */
    public static ContextOperations getContextOperations() {
        return _operations;
    }
}
