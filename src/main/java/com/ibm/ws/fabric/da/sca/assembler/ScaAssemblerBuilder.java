/*
 * Builds an ScaAssembler from an InteractionHeader. buildScaAssembler first reads the target
 * component's configuration into the shared AssemblyFacilities (caching, logging, event style). It
 * then offers each reference's Java interfaces to a matching associator, which registers plugins.
 * Finally it hands the facilities and header to ScaAssemblerImpl. setInteractionHeader must be
 * called before building, and the configuration step overwrites any caching, logging or event
 * values set earlier through the setters. Problems reading references are logged as warnings
 * instead of failing the build.
 */
package com.ibm.ws.fabric.da.sca.assembler;

import com.ibm.ws.fabric.da.api.EventSetting;
import com.ibm.ws.fabric.da.sca.assembler.impl.ScaAssemblerImpl;
import com.ibm.ws.fabric.da.sca.events.EventEmitterFactory;
import com.ibm.ws.fabric.da.sca.g11n.DaScaMessages;
import com.ibm.ws.fabric.da.sca.link.DaServerLink;
import com.ibm.ws.fabric.da.sca.util.ExceptionUtil;
import com.ibm.ws.fabric.da.sca.util.LoggingSupport;
import com.ibm.ws.fabric.da.sca.util.WeakRefLookup;
import com.ibm.ws.fabric.da.scdl.DynamicAssembler;
import com.ibm.ws.fabric.da.scdl.DynamicAssemblyConfiguration;
import com.ibm.wsspi.sca.headers.InteractionHeader;
import com.ibm.wsspi.sca.scdl.Component;
import com.ibm.wsspi.sca.scdl.Interface;
import com.ibm.wsspi.sca.scdl.Reference;
import com.ibm.wsspi.sca.scdl.java.JavaInterface;

import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;

/**
 * Builds an SCA assembler from the target component's configuration and the
 * plugins found on its references.
 */
public class ScaAssemblerBuilder extends LoggingSupport {

	private InteractionHeader _interactions;
	/**
	 * Collects settings and plugins during the build and is handed whole to ScaAssemblerImpl; the
	 * builder's setters only forward to it.
	 */
	private final AssemblyFacilities _facilities = new AssemblyFacilities();

	/**
	 * Keyed by the interface name each associator reports, so a reference interface matches only
	 * when jface.getInterface() equals that name exactly.
	 */
	private static final Map PLUGIN_ASSOCS = createAssociatorMap();
	
	/**
	 * Static, so configuration found for a DynamicAssembler is shared by every builder instance.
	 */
	private static final DAConfigLookup DA_CONFIG_LOOKUP = new DAConfigLookup(); 

	public void setInteractionHeader(InteractionHeader header) {
		_interactions = header;
	}

	public void setServerLink(DaServerLink link) {
		_facilities.setServerLink(link);
	}

	public void setEnableCaches(boolean enable) {
		_facilities.setEnableCaches(enable);
	}

	public void setEnableLogging(boolean enableLogging) {
		_facilities.setEnableLogging(enableLogging);
	}

	public void setEventSetting(EventSetting eventSetting) {
		_facilities.setEventSetting(eventSetting);
	}
	
	public void setEventEmitterFactory(EventEmitterFactory emitterFactory) {
		_facilities.setEventEmitterFactory(emitterFactory);
	}

	/**
	 * Settings are read before plugins are filled. With a null header, the first step throws
	 * NullPointerException, which nothing here catches.
	 */
	public ScaAssembler buildScaAssembler() {
		readComponentInstanceSettings(_interactions);
		fillAllPlugins(_interactions, _facilities);
		return new ScaAssemblerImpl(_facilities, _interactions);
	}

	private void fillAllPlugins(InteractionHeader header,
			AssemblyFacilities facilities) {
		try {
			// A RuntimeException here, such as a failed cast when the target part is not a
			// Component, skips all remaining references and is logged; the assembler is still
			// built with the plugins added so far.
			Component da = (Component) header.getTargetPort()
					.getPart();
			List references = da.getReferenceSet().getReferences();

			// Each reference is handled inside its own try, so one faulty reference does not stop
			// the others.
			for (int i = 0; i < references.size(); i++)
				fillPluginsFromReference((Reference) references.get(i),
						facilities);
		} catch (RuntimeException rx) {
			getLogger().log(Level.WARNING,
					DaScaMessages.getString("TARGET_COMPONENT_REFERENCES_PROBLEM"),
					rx);
		}
	}

	private void fillPluginsFromReference(Reference r,
			AssemblyFacilities assembler) {
		try {
			List ifaces = r.getInterfaces();
			for (int i = 0; i < ifaces.size(); i++) {
				Interface iface = (Interface) ifaces.get(i);
				// Non-Java interfaces, and Java interfaces with no associator in PLUGIN_ASSOCS,
				// are ignored; a reference with several matching interfaces is offered to each
				// associator in turn.
				if (iface instanceof JavaInterface) {
					JavaInterface jface = (JavaInterface) iface;
					PluginAssociator assoc = (PluginAssociator) PLUGIN_ASSOCS
							.get(jface.getInterface());

					if (assoc != null)
						assoc.associate(r, assembler);
				}
			}
		} catch (RuntimeException rx) {
			getLogger().log(Level.WARNING,
					DaScaMessages.getString("REFERENCE_INTERFACES_PROBLEM", r), rx);
		}
	}

	/**
	 * Creates and initializes a map from Java interface name to plugin associator.
	 */
	private static Map createAssociatorMap() {
		// One entry per associator; if two reported the same interface name, the later put would
		// replace the earlier one.
		Map<String, PluginAssociator> m = new HashMap<String, PluginAssociator>(8);
		PluginAssociator pa = new ExtractorPluginAssociator();

		m.put(pa.getInterfaceName(), pa);

		PolicyGuardPluginAssociator guardAssociator = new PolicyGuardPluginAssociator();

		m.put(guardAssociator.getInterfaceName(), guardAssociator);

		EndpointFilterPluginAssociator epfilter = new EndpointFilterPluginAssociator();

		m.put(epfilter.getInterfaceName(), epfilter);

		ResponseListenerPluginAssociator responseListener = new ResponseListenerPluginAssociator();
		m.put(responseListener.getInterfaceName(), responseListener);
		
		EventListenerPluginAssociator eventListener = new EventListenerPluginAssociator();
		m.put(eventListener.getInterfaceName(), eventListener);

		AssemblerErrorHandlerPluginAssociator errorHandler = new AssemblerErrorHandlerPluginAssociator();
		m.put(errorHandler.getInterfaceName(), errorHandler);
		return m;
	}

	private void readComponentInstanceSettings(InteractionHeader header) {
		Component imp = (Component) header.getTargetPort()
				.getPart();
		// The target component's implementation must be a DynamicAssembler; otherwise a
		// ClassCastException reaches buildScaAssembler uncaught.
		DynamicAssembler myBind = (DynamicAssembler) imp
				.getImplementation();
		
		DynamicAssemblyConfiguration config = DA_CONFIG_LOOKUP.lookup(myBind);
		// Null when the configuration file could not be found or read; the fallback turns caching
		// off, logging on and events off.
		if (config == null) {
			// use reasonable defaults
			setEnableCaches(false);
			setEnableLogging(true);
			setEventSetting(EventSetting.NO_EVENT);
			return;
		}
		
		setEnableCaches(config.isResultCaching());
		setEnableLogging(config.isVerboseLogging());
		setEventSettingFromConfig(config, myBind);
	}

	private void setEventSettingFromConfig(DynamicAssemblyConfiguration config, DynamicAssembler myBind) {
		
		// Maps the event style value to a setting: 0 gives NO_EVENT, 1 gives
		// EVENT_WITH_NO_PAYLOAD, 2 gives EVENT_WITH_FULL_PAYLOAD. Any other value logs an info
		// message naming the component and falls back to NO_EVENT.
		switch (config.getEventStyle().getValue()) {
		case 0:
			getLogger().log(Level.FINE,"No events requested");
			setEventSetting(EventSetting.NO_EVENT);
			break;
		case 1:
			getLogger().log(Level.FINE,"Events with no payload requested");
			setEventSetting(EventSetting.EVENT_WITH_NO_PAYLOAD);
			break;
		case 2:
			getLogger().log(Level.FINE,"Events with full payload requested");
			setEventSetting(EventSetting.EVENT_WITH_FULL_PAYLOAD);
			break;
		default:
			getLogger().log(Level.INFO, 
					DaScaMessages.getString("UNEXPECTED_DA_CONFIGURATION", myBind.getComponent().getDisplayName()));
			setEventSetting(EventSetting.NO_EVENT);
			break;
		}
	}

	private static final class DAConfigLookup extends LoggingSupport {
		/**
		 * The anonymous subclass supplies create, so the lookup can build a configuration for a
		 * key by reading that assembler's file.
		 */
		private final WeakRefLookup<DynamicAssembler,DynamicAssemblyConfiguration> _configCache =
			new WeakRefLookup<DynamicAssembler,DynamicAssemblyConfiguration>() {
				@Override
				protected DynamicAssemblyConfiguration create(DynamicAssembler key) {
					return createConfig(key);
				}
		};
		
		DynamicAssemblyConfiguration lookup(DynamicAssembler key) {
			return _configCache.lookup(key);
		}
		
		private DynamicAssemblyConfiguration createConfig(DynamicAssembler myBind) {
			String configUrl = myBind.getConfigurationFile();
			trace("OLI, DACC model: element: " + configUrl);

			DynamicAssemblyConfiguration config = readConfiguration(configUrl);
			// A null result is logged as SEVERE here and still returned, so the caller applies its
			// defaults.
			if (config == null) {
				getLogger().log(Level.SEVERE,
						DaScaMessages.getString("COULD_NOT_LOAD_DA_CONFIG_FILE", configUrl));
			}

			return config;
		}
		
		private DynamicAssemblyConfiguration readConfiguration(String configFile) {
			try {
				ClassLoader contextLoader = Thread.currentThread().getContextClassLoader();
				// The name is resolved as a resource on the thread's context class loader, so the
				// file must be visible to that loader; a missing resource returns null without
				// logging at this level.
				URL fileUrl = contextLoader.getResource(configFile);
				if (fileUrl == null) {
					return null;
				}
				
				ResourceSet resourceSet = new ResourceSetImpl();
				// EMF loads the file, and the first root object is taken as the configuration;
				// empty contents or an object of another type throw, and the catch below handles
				// that.
				Resource resource = resourceSet.getResource(URI.createURI(fileUrl.toExternalForm()), true);
				
				return (DynamicAssemblyConfiguration)(resource.getContents().get(0));
			}
			catch (Exception x) {
				// ExceptionUtil decides whether the exception is rethrown; otherwise the failure
				// is logged at FINE and null is returned.
				ExceptionUtil.rethrowUnrecoverable(x);
				String msg = "Problem reading configuration file " + configFile;
				getLogger().log(Level.FINE, msg, x);
				return null;
			}
		}
	}
}
