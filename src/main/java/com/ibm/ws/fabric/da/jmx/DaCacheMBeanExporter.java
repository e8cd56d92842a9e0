/*
 * Collects the cache MBeans exposed by the dynamic assembler and the engine subsystem and
 * registers them through Spring's exporter when the bean is initialised. The two setters are
 * injected first; afterPropertiesSet then builds an assembler restricted to the CacheMBean
 * interface, gathers caches from whichever collaborator is set, keys each under a JMX object name
 * built from its cache name, and hands the map to the superclass for registration.
 */
package com.ibm.ws.fabric.da.jmx;

import com.ibm.ws.fabric.da.impl.DynamicAssemblerImpl;
import com.galvofen.wsf.engine.jmx.CacheMBean;
import com.galvofen.wsf.engine.mediation.StepwiseSelectionFacilities;
import com.galvofen.wsf.engine.spring.EngineSubsystem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.JMException;

import org.springframework.jmx.export.MBeanExporter;
import org.springframework.jmx.export.assembler.InterfaceBasedMBeanInfoAssembler;

/**
 * Extension of Spring's {@link org.springframework.jmx.export.MBeanExporter} that registers the Cache MBeans of
 * DynamicAssembler and the Engine subsystem.
 */
public class DaCacheMBeanExporter extends MBeanExporter {

  private static final Logger LOG = Logger.getLogger(DaCacheMBeanExporter.class.getName());

  private DynamicAssemblerImpl _dynamicAssembler;
  private EngineSubsystem _engine;

  @Override
  public void afterPropertiesSet() throws JMException {

    LOG.finest("Attempting to register Fabric runtime caches with MBeanServer.");

    // Restricting the assembler to CacheMBean means only that interface's attributes and
    // operations are exposed, not every public method of the cache object.
    final InterfaceBasedMBeanInfoAssembler assembler = new InterfaceBasedMBeanInfoAssembler();
    assembler.setManagedInterfaces(new Class[] {CacheMBean.class});
    this.setAssembler(assembler);

    final List caches = new ArrayList();
    if (null != _dynamicAssembler) {
      caches.addAll(_dynamicAssembler.getCacheMBeans());
    }

    if (null != _engine) {
      final StepwiseSelectionFacilities facilities = _engine.getStepwiseSelectionFacilities();
      caches.addAll(facilities.getCacheMBeans());
    }

    // If neither collaborator supplies a cache, the superclass initialisation is skipped entirely,
    // so nothing is registered.
    if (!caches.isEmpty()) {
      final Map beans = Collections.synchronizedMap(new HashMap());
      for (final Iterator i = caches.iterator(); i.hasNext();) {
        final CacheMBean bean = (CacheMBean) i.next();
        // A cache named x gets the key com.galvofen.wsf:name=x; two caches with the same name
        // yield the same key, so the later one replaces the earlier in the map.
        beans.put("com.galvofen.wsf:name=" + bean.getName(), bean);

        if (LOG.isLoggable(Level.FINEST)) {
          LOG.finest("Registering bean with name " + bean.getName());
        }
      }
      setBeans(beans);
      // Runs only after setAssembler and setBeans, so the superclass registers exactly this map
      // using the restricted assembler.
      super.afterPropertiesSet();
    }
  }

  public void setDynamicAssembler(final DynamicAssemblerImpl da) {
    _dynamicAssembler = da;
  }

  public void setEngineSubsystem(final EngineSubsystem engine) {
    _engine = engine;
  }

}
