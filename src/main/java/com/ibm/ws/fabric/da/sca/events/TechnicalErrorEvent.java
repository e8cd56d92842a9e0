package com.ibm.ws.fabric.da.sca.events;

/**
 * This class implements an event fired by the Dynamic Assembly facility
 * when it encounters an error it's unable to handle programmatically.
 * 
 */
public class TechnicalErrorEvent extends AbstractFabricErrorEvent
{
    public static final String COPYRIGHT = "\ufffd Copyright IBM Corporation 2008.";

    /**
     * Both values stay null until their setters are called; the formatter writes them into
     * PluginFailureInfo.
     */
    private String _modelHint;
    private String _pluginType;
    
    public String getModelHint()
    {
        return _modelHint;
    }
    
    public void setModelHint(String modelHint)
    {
        _modelHint = modelHint;
    }
    
    public String getPluginType()
    {
        return _pluginType;
    }
    
    public void setPluginType(String pluginType)
    {
        _pluginType = pluginType;
    }
    
    
}
