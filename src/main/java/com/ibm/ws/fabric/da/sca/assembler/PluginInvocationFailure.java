/*
 * An unchecked exception that carries, beside its message and cause, the model hint and plugin
 * type of the plugin whose call failed.
 */
package com.ibm.ws.fabric.da.sca.assembler;

public class PluginInvocationFailure extends RuntimeException {
	
	private final String _modelHint;
	private final String _pluginType;

	public PluginInvocationFailure(String modelHint, String type, String message, Throwable cause) {
		super(message, cause);
		_modelHint = modelHint;
		_pluginType = type;
	}
	
	public String getModelHint() {
		return _modelHint;
	}
	
	public String getPluginType() {
		return _pluginType;
	}
}
