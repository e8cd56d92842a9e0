/*
 * Registers the engine configuration as a single JMX MBean that exposes only the EngineConfigMBean
 * interface. The configuration comes from the engine passed to setEngine before afterPropertiesSet
 * runs.
 */
package com.galvofen.wsf.engine.jmx;

import com.galvofen.wsf.engine.spring.EngineSubsystem;

import java.util.Hashtable;

import javax.management.JMException;

import org.springframework.jmx.export.MBeanExporter;
import org.springframework.jmx.export.assembler.InterfaceBasedMBeanInfoAssembler;

/**
 * Exports the engine configuration MBean
 */
public class EngineConfigMBeanExporter extends MBeanExporter {

  private EngineConfigMBean _engineConfiguration;

  public void afterPropertiesSet() throws JMException {
    InterfaceBasedMBeanInfoAssembler assembler = new InterfaceBasedMBeanInfoAssembler();
    assembler.setManagedInterfaces(new Class[] { EngineConfigMBean.class });
    setAssembler(assembler);

    Hashtable beans = new Hashtable();

    // Hashtable rejects a null value, so this line throws NullPointerException unless setEngine
    // has supplied a configuration.
    beans.put("com.galvofen.wsf:name=EngineConfig", _engineConfiguration);

    setBeans(beans);
    super.afterPropertiesSet();
  }

  public void setEngine(EngineSubsystem engine) {
    _engineConfiguration = engine.getEngineConfiguration();
  }
}
