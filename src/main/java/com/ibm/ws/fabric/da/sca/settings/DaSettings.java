package com.ibm.ws.fabric.da.sca.settings;

/**
 * Settings of the dynamic assembler in the SCA container, given to the server's JVM as system
 * properties (e.g. {@code -Dfabric.da.traceInteractions=true}).
 */
public final class DaSettings {

    private static final DaSettings INSTANCE = new DaSettings();

    private DaSettings() {
    }

    public static DaSettings getInstance() {
        return INSTANCE;
    }

    /**
     * @param name the setting's name
     * @return whether the setting is "true" (in any case); false when it is not set
     */
    public boolean getFlag(String name) {
        return Boolean.parseBoolean(System.getProperty(name));
    }
}
