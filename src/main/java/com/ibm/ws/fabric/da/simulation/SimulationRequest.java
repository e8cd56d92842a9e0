package com.ibm.ws.fabric.da.simulation;

import com.ibm.websphere.fabric.da.types.Moment;
import com.ibm.websphere.fabric.da.types.PropertyMap;
import com.ibm.websphere.fabric.da.types.TypedValue;
import com.ibm.ws.fabric.da.impl.g11n.DaImplGlobalization;
import com.ibm.ws.fabric.da.sca.stock.PropertyMapImpl;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Defines the inputs to a simulation of evaluation through the dynamic assembler. A request
 * should incorporate the following inputs: <br>
 * <ol>
 * <li>Fabric interface (Fabric interface name) <br>
 * </li>
 * <li>Fabric context (initial Fabric context). This should include enough data so as to drive any
 * policy determinations and endpoint filtering logic in place in the target Fabric domain. The
 * content of the Fabric context is dependent on the configuration of the domain. Generally, this
 * will include specification of the following properties: <br>
 * - business operation <br>
 * - policy roles <br>
 * - evaluation roles <br>
 * </li>
 * <li>Invocation Moment (Moment of simulated invocation with baseline TZ) <br>
 * </li>
 * <li>Source entry point specification. Enough information to drive the source context-extractor
 * interaction. <br>
 * - Service Component Architecture (SCA) module name and component name.<br>
 * - Hub entry point. No longer supported. <br>
 * </li>
 * </ol>
 * <br>
 * Encapsulates the simulation inputs in a uniform type for processing by the Dynamic Assembler
 * partner-facing simulator. The simulation request and {@link SimulationResult} comprise the
 * basic simulation type system.
 */
public final class SimulationRequest {

	/**
	 * Insertion order is kept, so getContextPropertyMap copies properties in the order they were
	 * set. Setting a name again replaces its value but keeps its first position.
	 */
	private final Map _context = new LinkedHashMap();

	private String _interfaceName;
	/**
	 * Defaults to a new Moment unless the caller supplies one. A null passed to the setter is
	 * stored as is.
	 */
	private Moment _invocationMoment = new Moment();
	private String _moduleName;
	private String _componentName;
	private String _exportName;
	private String _operationName;

	public void setInterfaceName(String interfaceName) {
		_interfaceName = interfaceName;
	}

	/**
	 * Getters are package-private, so only the simulation package reads the request; clients can
	 * only set values.
	 */
	String getInterfaceName() {
		return _interfaceName;
	}

	public void setInvocationMoment(Moment moment) {
		_invocationMoment = moment;
	}

	Moment getInvocationMoment() {
		return _invocationMoment;
	}
  
	public void setScaEntryPoint(String moduleName, String componentName) {
		_moduleName = moduleName;
		_componentName = componentName;
	}
  
	String getModuleName() {
		return _moduleName;
	}
  
	String getComponentName() {
		return _componentName;
	}

  public String getExportName() {
    return _exportName;
  }

  public void setExportName(String exportName) {
    _exportName = exportName;
  }
  
	/**
	 * Always throws: hub entry points are no longer supported, only SCA entry points.
	 */
	public void setHubEntryPoint() {
		throw new RuntimeException(DaImplGlobalization.getString("da.impl.fabric.hub.is.no.longer.supported"));
	}

	public void setContextProperty(String propertyName, TypedValue value) {
		_context.put(propertyName, value);
	}

	/**
	 * Returns null for a property that was never set.
	 */
	TypedValue getContextProperty(String propertyName) {
		return (TypedValue) _context.get(propertyName);
	}

	/**
	 * Builds a new map on every call. The TypedValue objects are shared with this request, not
	 * copied.
	 */
	PropertyMap getContextPropertyMap() {

		PropertyMapImpl pmap = new PropertyMapImpl();
		Iterator entries = _context.entrySet().iterator();
		while (entries.hasNext()) {
			Map.Entry entry = (Map.Entry) entries.next();
			String key = (String) entry.getKey();
			TypedValue value = (TypedValue) entry.getValue();
			pmap.setProperty(key, value);
		}
		return pmap;
	}

	public String getOperationName() {
		return _operationName;
	}

	public void setOperationName(String operationName) {
		_operationName = operationName;
	}
}
