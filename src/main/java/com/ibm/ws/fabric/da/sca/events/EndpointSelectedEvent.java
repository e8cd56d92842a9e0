/*
 * Plain holder for the name, id and address of the chosen endpoint and the name and id of its
 * process variation. EndpointSelectedEventFormatter copies each of the five values into its own
 * wfe element. All fields start null and are set one by one, so any value left unset reaches the
 * formatter as null.
 */
package com.ibm.ws.fabric.da.sca.events;

/**
 * Fabric event to record a successful endpoint selection, capturing the selected
 * endpoint and the process variation it belongs to.
 */
public class EndpointSelectedEvent extends AbstractEnhancedFabricEvent {

    private String _endpointName;

    private String _endpointID;

    private String _endpointAddress;

    private String _processVariationName;

    private String _processVariationID;

    public static final String COPYRIGHT = "\ufffd Copyright Acme Labs 2009.";

    /**
     * Explicit no-argument constructor; instances are filled through the setters after creation.
     */
    public EndpointSelectedEvent() {
    }

    public String getEndpointName() {
        return _endpointName;
    }

    public void setEndpointName(String endpointName) {
        _endpointName = endpointName;
    }

    public String getEndpointID() {
        return _endpointID;
    }

    public void setEndpointID(String endpointID) {
        _endpointID = endpointID;
    }

    public String getEndpointAddress() {
        return _endpointAddress;
    }

    public void setEndpointAddress(String endpointAddress) {
        _endpointAddress = endpointAddress;
    }

    public String getProcessVariationName() {
        return _processVariationName;
    }

    public void setProcessVariationName(String processVariationName) {
        _processVariationName = processVariationName;
    }

    public String getProcessVariationID() {
        return _processVariationID;
    }

    public void setProcessVariationID(String processVariationID) {
        _processVariationID = processVariationID;
    }

}
