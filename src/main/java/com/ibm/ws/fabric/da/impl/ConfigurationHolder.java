package com.ibm.ws.fabric.da.impl;

/**
 * Holds selected configuration values in static form, for access by helpers.
 */
public final class ConfigurationHolder {

    private ConfigurationHolder() {

    }

    /**
     * A single static value for the whole class loader. It stays 0 until set, and no range check
     * is made.
     */
    private static int _executionReportCacheSize = 0;

    /**
     * @return a configuration value, or the default value of 0.
     */
    public static int getExecutionReportCacheSize() {
        return _executionReportCacheSize;
    }

    /**
     * @param executionReportCacheSize the size to store.
     */
    public static void setExecutionReportCacheSize(int executionReportCacheSize) {
        _executionReportCacheSize = executionReportCacheSize;
    }

}
