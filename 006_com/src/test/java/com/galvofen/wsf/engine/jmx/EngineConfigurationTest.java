package com.galvofen.wsf.engine.jmx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import javax.management.ObjectName;

import org.junit.Test;

/**
 * The engine configuration MBean's rules and the JMX names of the engine's MBeans.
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
        System.setProperty("wbsf.disableAutomaticAssertions", "true");
        try {
            assertFalse(new EngineConfiguration().isAutomaticAssertionsEnabled());
        } finally {
            System.clearProperty("wbsf.disableAutomaticAssertions");
        }
    }

    @Test
    public void mbeanNamesCarryTheServersNames() throws Exception {
        System.setProperty("apphost.node", "node7");
        try {
            ObjectName name = new WebsphereNamingStrategy().getObjectName(new EngineConfiguration(),
                "com.galvofen.wsf:name=EngineConfig");
            assertEquals(new ObjectName("com.galvofen.wsf:cell=localCell,name=EngineConfig,"
                + "type=EngineConfiguration,node=node7,process=server1"), name);
        } finally {
            System.clearProperty("apphost.node");
        }
    }
}
