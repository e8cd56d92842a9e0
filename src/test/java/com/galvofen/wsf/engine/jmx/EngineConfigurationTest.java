/*
 * Checks that EngineConfiguration's setters reject out-of-range values with
 * IllegalArgumentException and leave the earlier value in place. Each check reads the getter again
 * after the failed set. It also checks that a system property turns off automatic assertions on a
 * configuration created while it is set.
 */
package com.galvofen.wsf.engine.jmx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * The engine configuration MBean's rules.
 */
public class EngineConfigurationTest {

    @Test
    public void configurationRejectsValuesOutOfRange() {
        EngineConfiguration config = new EngineConfiguration();
        try {
            config.setTransferBufferSize(0);
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals(EngineConfigMBean.DEFAULT_BUFFER_SIZE, config.getTransferBufferSize());
        }
        try {
            config.setMonitoringMode(3);
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals(EngineConfigMBean.MONITORING_ENABLED, config.getMonitoringMode());
        }
        try {
            config.setDefaultTimeout(0);
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals(30000L, config.getDefaultTimeout());
        }
        // A new configuration is built after setting the property. Clearing it in finally keeps it
        // from reaching later tests in the same JVM.
        System.setProperty("wbsf.disableAutomaticAssertions", "true");
        try {
            assertFalse(new EngineConfiguration().isAutomaticAssertionsEnabled());
        } finally {
            System.clearProperty("wbsf.disableAutomaticAssertions");
        }
    }
}
