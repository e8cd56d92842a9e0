package com.ibm.ws.fabric.da.sca.diagnostics;

import com.ibm.ws.fabric.da.sca.g11n.DaScaMessages;
import com.ibm.ws.fabric.da.sca.init.DaModelInit;
import com.ibm.ws.fabric.da.sca.proxy.DynamicAssemblerProxy;
import com.ibm.ws.fabric.da.sca.util.LoggingSupport;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Checks, once before the first assembly step runs, that the dynamic assembler is installed
 * whole in the SCA container: the resources it loads by name, its model packages and a
 * registered dynamic assembler. Each problem found is logged; none stops the assembly, whose steps
 * then fail where they need the missing part.
 */
public final class InstallationCheck {

    private static final Logger LOG = LoggingSupport.getLoggerSecurely(InstallationCheck.class.getName());

    private static final String SCHEMAS = "com/ibm/websphere/fabric/event/schema/";

    /** The resources the assembly loads by name: its messages, event policies and event schemas. */
    private static final String[] RESOURCES = {
        "com/ibm/ws/fabric/da/sca/g11n/dascamsgs.properties",
        "com/ibm/ws/fabric/da/sca/events/eventPolicies.properties",
        SCHEMAS + "common-event.xsd",
        SCHEMAS + "common-error-event.xsd",
        SCHEMAS + "WBIEventLocalCopy.xsd",
        SCHEMAS + "context-extraction-event.xsd",
        SCHEMAS + "dynamic-selection-event.xsd",
        SCHEMAS + "endpoint-not-available-event.xsd",
        SCHEMAS + "no-endpoint-for-policy-event.xsd",
        SCHEMAS + "technical-error-event.xsd",
        SCHEMAS + "FabricEvents.xsd",
    };

    private InstallationCheck() {
    }

    /**
     * Runs the checks, logging a warning for each problem.
     */
    public static void runChecks() {
        ClassLoader loader = InstallationCheck.class.getClassLoader();
        for (String resource : RESOURCES) {
            if (null == loader.getResource(resource)) {
                LOG.log(Level.WARNING, DaScaMessages.getString("INSTALLATION_RESOURCE_MISSING", resource));
            }
        }
        try {
            DaModelInit.init();
        } catch (RuntimeException e) {
            LOG.log(Level.WARNING, DaScaMessages.getString("INSTALLATION_MODEL_NOT_REGISTERED"), e);
        }
        try {
            DynamicAssemblerProxy.getDa();
        } catch (RuntimeException e) {
            LOG.log(Level.WARNING, e.getMessage());
        }
    }
}
