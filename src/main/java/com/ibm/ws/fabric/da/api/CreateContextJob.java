package com.ibm.ws.fabric.da.api;

import java.io.Serializable;

/**
 * The request that enters the dynamic assembler: the component it came to, the interface and
 * operation called, the export it came in through, the requester's context and the component's
 * plug-in settings.
 */
public class CreateContextJob implements Serializable {

    private static final long serialVersionUID = 1L;

    private String _componentUri;
    private String _interfaceName;
    private String _operationName;
    private String _exportName;
    private Serializable _parentContextId;
    private PluginSettings _pluginSettings;

    /**
     * @return the component's URI, sca://Module/component
     */
    public String getComponentUri() {
        return _componentUri;
    }

    public void setComponentUri(String componentUri) {
        _componentUri = componentUri;
    }

    public String getInterfaceName() {
        return _interfaceName;
    }

    public void setInterfaceName(String interfaceName) {
        _interfaceName = interfaceName;
    }

    public String getOperationName() {
        return _operationName;
    }

    public void setOperationName(String operationName) {
        _operationName = operationName;
    }

    public String getExportName() {
        return _exportName;
    }

    public void setExportName(String exportName) {
        _exportName = exportName;
    }

    /**
     * @return the requester's context, or null for a request from outside any context
     */
    public Serializable getParentContextId() {
        return _parentContextId;
    }

    public void setParentContextId(Serializable parentContextId) {
        _parentContextId = parentContextId;
    }

    public PluginSettings getPluginSettings() {
        return _pluginSettings;
    }

    public void setPluginSettings(PluginSettings pluginSettings) {
        _pluginSettings = pluginSettings;
    }
}
