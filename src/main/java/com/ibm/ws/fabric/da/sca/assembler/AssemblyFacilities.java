package com.ibm.ws.fabric.da.sca.assembler;

import com.ibm.events.EventsException;
import com.ibm.events.emitter.Emitter;
import com.ibm.websphere.fabric.da.plugin.AssemblyErrorHandler;
import com.ibm.websphere.fabric.da.plugin.AssemblyEventListener;
import com.ibm.websphere.fabric.da.plugin.ContextExtractor;
import com.ibm.websphere.fabric.da.plugin.EndpointFilter;
import com.ibm.websphere.fabric.da.plugin.PolicyBasedGuard;
import com.ibm.websphere.fabric.da.plugin.ResponseListener;
import com.ibm.ws.fabric.da.api.DynamicAssembler;
import com.ibm.ws.fabric.da.api.EventSetting;
import com.ibm.ws.fabric.da.api.PluginSettings;
import com.ibm.ws.fabric.da.sca.context.DaContextManager;
import com.ibm.ws.fabric.da.sca.events.EventEmitterFactory;
import com.ibm.ws.fabric.da.sca.link.DaServerLink;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds the settings and plugins one assembler is built from. Each plugin map is keyed by the
 * plugin instance with its model hint as the value, and keeps insertion order, which is the order
 * the plugins are applied in.
 */
public class AssemblyFacilities {
	private DaServerLink _serverLink;
	private boolean _enableCaches;
	private boolean _enableLogging;

	/**
	 * Stays NO_EVENT unless a setter changes it.
	 */
	private EventSetting _eventSetting = EventSetting.NO_EVENT;

	private final Map<ContextExtractor,String> _extractors = new LinkedHashMap<ContextExtractor,String>(8);
	private final Map<PolicyBasedGuard,String> _policyBasedGuards = new LinkedHashMap<PolicyBasedGuard,String>(8);
	private final Map<EndpointFilter,String> _endpointFilters = new LinkedHashMap<EndpointFilter,String>(8);
	private final Map<ResponseListener,String> _responseListeners = new LinkedHashMap<ResponseListener,String>(8);
	private final Map<AssemblyEventListener,String> _eventListeners = new LinkedHashMap<AssemblyEventListener,String>(8);
	private final Map<AssemblyErrorHandler, String> _assemblyErrorHandlers = new LinkedHashMap<AssemblyErrorHandler, String>(8);
	
	private EventEmitterFactory _eventEmitterFactory;

	/**
	 * Provides access to the current server instance.
	 */
	public DynamicAssembler getServer() {
		// Throws NullPointerException until setServerLink has been called.
		return _serverLink.getServer();
	}

	/**
	 * Provides access to the current context manager instance.
	 */
	public DaContextManager getContextManager() {
		return _serverLink.getContextManager();
	}

	/**
	 * Returns true if caches should be enabled.
	 */
	public boolean isEnableCaches() {
		return _enableCaches;
	}

	/**
	 * Sets whether or not caches should be enabled.
	 * 
	 * @param enableCaches
	 */
	public void setEnableCaches(boolean enableCaches) {
		_enableCaches = enableCaches;
	}

	/**
	 * Returns true if detailed logging should be enabled.
	 */
	public boolean isEnableLogging() {
		return _enableLogging;
	}

	/**
	 * Turns detailed logging on or off.
	 * 
	 * @param enableLogging
	 */
	public void setEnableLogging(boolean enableLogging) {
		_enableLogging = enableLogging;
	}

	public EventSetting getEventSetting() {
		return _eventSetting;
	}

	public void setEventSetting(EventSetting eventSetting) {
		_eventSetting = eventSetting;
	}

	/**
	 * Sets the server link.
	 * 
	 * @param serverLink a non-null server link.
	 */
	public void setServerLink(DaServerLink serverLink) {
		_serverLink = serverLink;
	}

	/**
	 * Gets the configured server link.
	 */
	public DaServerLink getServerLink() {
		return _serverLink;
	}

	/**
	 * Adds a context extractor to use in the assembly, if any is configured. Order is important, so make sure to add them in the intended sequence.
	 * 
	 * @param modelHint the name used to reference this extractor in the assembler model, if used.
	 * @param extractor an unbound context extractor.
	 */
	public void addContextExtractor(String modelHint, ContextExtractor extractor) {
		// Adding the same extractor instance again replaces its hint but keeps its original
		// position, so re-adding cannot reorder plugins. The other add methods behave the same
		// way.
		_extractors.put(extractor, modelHint);
	}

	/**
	 * Adds a policy guard to use in the assembly, if any is configured. Order is important, so make sure to add them in the intended sequence.
	 * 
	 * @param modelHint the name used to reference this guard in the assembler model, if used.
	 * @param guard an unbound policy-based guard.
	 */
	public void addPolicyBasedGuard(String modelHint, PolicyBasedGuard guard) {
		_policyBasedGuards.put(guard, modelHint);
	}

	/**
	 * Returns a map of the policy-based guards. The order in this map is the order in which they should be applied.
	 */
	public Map<PolicyBasedGuard,String> getPolicyBasedGuards() {
		// Returns the live map, not a copy, so changes made by callers change what the assembly
		// uses. The other plugin getters work the same way.
		return _policyBasedGuards;
	}

	/**
	 * Adds an endpoint filter to use in the assembly, if any is configured. Order is important, so make sure to add them in the intended sequence.
	 * 
	 * @param modelHint the name used to reference this filter in the assembler model, if used.
	 * @param filter an unbound endpoint filter.
	 */
	public void addEndpointFilter(String modelHint, EndpointFilter filter) {
		_endpointFilters.put(filter, modelHint);
	}

	/**
	 * Returns a map of the endpoint filters.
	 */
	public Map<EndpointFilter,String> getEndpointFilters() {
		return _endpointFilters;
	}

	/**
	 * Adds a response listener to use in the assembly, if any is configured. Order is important, so make sure to add them in the intended sequence.
	 * 
	 * @param modelHint the name used to reference this listener in the assembler model, if used.
	 * @param listener an unbound response listener.
	 */
	public void addResponseListener(String modelHint, ResponseListener listener) {
		_responseListeners.put(listener, modelHint);
	}

	/**
	 * Returns a map of the response listeners.
	 */
	public Map<ResponseListener,String> getResponseListeners() {
		return _responseListeners;
	}
	
	/**
	 * Adds a event listener to use in the assembly, if any is configured. Order is important, so make sure to add them in the intended sequence.
	 * 
	 * @param modelHint the name used to reference this listener in the assembler model, if used.
	 * @param eventListener an unbound event listener.
	 */
	public void addEventListener(String modelHint, AssemblyEventListener eventListener) {
		_eventListeners.put(eventListener, modelHint);
	}

	/**
	 * Returns a map of the event listeners.
	 */
	public Map<AssemblyEventListener,String> getEventListeners() {
		return _eventListeners;
	}

	/**
	 * Returns a map of the context extractors.
	 */
	public Map<ContextExtractor,String> getContextExtractors() {
		return _extractors;
	}

	/**
	 * Computes 'plugin settings' info based on the populated facilities.
	 */
	public PluginSettings getPluginSettings() {
		PluginSettings settings = new PluginSettings();
		settings.setCacheEnabled(_enableCaches);
		settings.setHasContextExtractor(!_extractors.isEmpty());
		settings.setHasPolicyGuard(!_policyBasedGuards.isEmpty());
		settings.setHasEndpointFilter(!_endpointFilters.isEmpty());
		settings.setDetailedReporting(_enableLogging);
		// Response or event listeners need policy, so either one turns it on. With neither, policy
		// is left at the PluginSettings default rather than set to false.
		if(!_responseListeners.isEmpty() || !_eventListeners.isEmpty()){
			settings.setPolicyRequired(true);
		}
		// Error handlers are not reflected in the settings.
		settings.setEventSetting(_eventSetting);
		return settings;
	}

	public void addAssemblyErrorHandler(String modelHint, AssemblyErrorHandler assemblyErrorHandler) {
		_assemblyErrorHandlers.put(assemblyErrorHandler, modelHint);
	}

	/**
	 * @return a map of assemblyErrorHandlers and their modelHints.
	 */
	public Map<AssemblyErrorHandler, String> getAssemblyErrorHandlers() {
		return _assemblyErrorHandlers;
	}

	public Emitter createEventEmitter() throws EventsException {
		// Throws NullPointerException if no emitter factory has been set.
		return _eventEmitterFactory.createEventEmitter();		
	}
	
	public void setEventEmitterFactory(EventEmitterFactory emitterFactory){
		_eventEmitterFactory = emitterFactory;
	}
}
