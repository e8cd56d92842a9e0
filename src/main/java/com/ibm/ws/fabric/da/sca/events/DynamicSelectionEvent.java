/*
 * Carries the chosen endpoint's id and address, which DynamicSelectionEventFormatter reads through
 * these getters into tns:endpointId and tns:address. Both stay null until the setters are called.
 */
package com.ibm.ws.fabric.da.sca.events;

/**
 * Fabric event to record a successful dynamic EPR selection.
 */
public class DynamicSelectionEvent extends AbstractFabricEvent {
    
    public static final String COPYRIGHT =
        "\ufffd Copyright Acme Labs 2008.";

    private String _endpointId;
    private String _endpointAddress;
    
    public String getEndpointAddress() {
        return _endpointAddress;
    }

    public void setEndpointAddress(String endpointAddress) {
        _endpointAddress = endpointAddress;
    }

    public String getEndpointId() {
        return _endpointId;
    }

    public void setEndpointId(String endpointId) {
        _endpointId = endpointId;
    }
    
}
