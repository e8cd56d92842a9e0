/*
 * Registers the engine's result, endpoint and subscription caches as JMX MBeans that expose only
 * the CacheMBean operations. setEngine must be called before afterPropertiesSet.
 * afterPropertiesSet builds the map from object name to cache and then hands registration to
 * Spring's exporter.
 */
package com.galvofen.wsf.engine.jmx;

import com.galvofen.wsf.engine.spring.EngineSubsystem;

import java.util.Hashtable;

import javax.management.JMException;

import org.springframework.jmx.export.MBeanExporter;
import org.springframework.jmx.export.assembler.InterfaceBasedMBeanInfoAssembler;

/**
 * Exports the engine cache MBeans
 */
public class CacheMBeanExporter extends MBeanExporter {
  private CacheMBean _resultCache;
  private CacheMBean _endpointCache;
  private CacheMBean _subscriptionCache;

  public void afterPropertiesSet() throws JMException {
    InterfaceBasedMBeanInfoAssembler assembler = new InterfaceBasedMBeanInfoAssembler();
    assembler.setManagedInterfaces(new Class[] { CacheMBean.class });
    setAssembler(assembler);

    Hashtable beans = new Hashtable();

    // A cache the engine does not supply is left out rather than registered as null.
    if (_resultCache != null) {
      beans.put("com.galvofen.wsf:name=ResultCache", _resultCache);
    }
    if (_endpointCache != null) {
      beans.put("com.galvofen.wsf:name=EndpointCache", _endpointCache);
    }
    if (_subscriptionCache != null) {
      beans.put("com.galvofen.wsf:name=SubscriptionCache", _subscriptionCache);
    }

    // The superclass call does the registration, so the assembler and the beans must both be set
    // before it.
    setBeans(beans);
    super.afterPropertiesSet();
  }

  public void setEngine(EngineSubsystem engine) {
    _resultCache = engine.getResultCache();
    _endpointCache = engine.getEndpointCache();
    _subscriptionCache = engine.getSubscriptionCache();
  }
}
