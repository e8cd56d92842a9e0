/*
 * Builds the dynamic assembler subsystem from a Spring bean definitions file and exposes it
 * through the FactoryBean contract. The setters register caller-supplied collaborators as named
 * singletons, and getSubsystem returns the built object typed as a LocalDynamicAssembler. The
 * engine setter may also register the engine's assertions metadata.
 */
package com.ibm.ws.fabric.da.spring;

import com.ibm.ws.fabric.da.impl.DaAssertionsMetadata;
import com.ibm.ws.fabric.da.impl.DynamicAssemblerImpl;
import com.ibm.ws.fabric.da.indirect.IndirectAddressResolver;
import com.ibm.ws.fabric.da.local.LocalDynamicAssembler;
import com.ibm.ws.fabric.da.report.ReportArchiver;
import com.ibm.ws.fabric.policy.host.AssertionsMetadata;
import com.galvofen.wsf.engine.spring.EngineSubsystem;
import com.galvofen.wsf.modelstore.DocumentAccess;
import com.galvofen.wsf.support.spring.subsystem.AbstractSubsystemBuilder;

import org.springframework.beans.factory.FactoryBean;

/**
 * This Spring FactoryBean can be used to expose an instance of the Dynamic Assembler subsystem to
 * Spring clients.
 * <pre>
 * Example Usage:
 *   &lt;bean id="someFabricDAInstance" class="com.ibm.ws.fabric.da.spring.DynamicAssemblerFactory"&gt;
 *     &lt;property name="indirectAddressResolver" ref="uriResolver" /&gt;
 *     &lt;property name="engineSubsystem" ref="myFabricEngine" /&gt;
 *   &lt;/bean&gt;
 * </pre>
 *
 * @see EngineSubsystem
 * @see LocalDynamicAssembler
 */
public class DynamicAssemblerFactory extends AbstractSubsystemBuilder implements FactoryBean
{
  /**
   * Each setter registers its argument under one of these names, while SUBSYSTEM_BEAN_NAME goes to
   * the superclass constructor as the bean to expose.
   */
  private static final String DOCUMENT_ACCESS_BEAN = "supplied.docAccess";
  private static final String ENGINE_BEAN_NAME = "supplied.engine";
  private static final String ARCHIVER_BEAN_NAME = "replaceable.archiver";
  private static final String RESOLVER_BEAN_NAME = "replaceable.resolver";
  private static final String ASTN_METADATA_BEAN_NAME = "replaceable.assertionsMetadata";
  private static final String SUBSYSTEM_BEAN_NAME = "exposed.dynamicAssembler";

	public DynamicAssemblerFactory() {
		// The arguments are the bean definitions resource, the exposed bean name,
		// DynamicAssemblerImpl as the type, and that class's own class loader.
		super("com/ibm/ws/fabric/da/spring/da-impl.beans.xml", SUBSYSTEM_BEAN_NAME, DynamicAssemblerImpl.class,
		  DynamicAssemblerImpl.class.getClassLoader());
	}

	public void setDocumentAccess(DocumentAccess docAccess) {
	  registerSingleton(DOCUMENT_ACCESS_BEAN, docAccess);
  }
	
	public void setIndirectAddressResolver(IndirectAddressResolver resolver) {
	  registerSingleton(RESOLVER_BEAN_NAME, resolver);
	}
	
	public void setReportArchiver(ReportArchiver archiver) {
		registerSingleton(ARCHIVER_BEAN_NAME, archiver);
	}
	
	public void setEngineSubsystem(EngineSubsystem engine) {
	  registerSingleton(ENGINE_BEAN_NAME, engine);
	  AssertionsMetadata am = engine.getAssertionsMetadata();
	  // The metadata is registered only when it is the dynamic assembler's own implementation.
	  // Otherwise this class leaves the assertions metadata name unregistered.
	  if (am instanceof DaAssertionsMetadata) {
	    registerSingleton(ASTN_METADATA_BEAN_NAME, am);
	  }
	}
	
	public LocalDynamicAssembler getSubsystem() {
  	// The cast throws ClassCastException if the built object is not a LocalDynamicAssembler.
  	return (LocalDynamicAssembler) getObject();
	}
}
