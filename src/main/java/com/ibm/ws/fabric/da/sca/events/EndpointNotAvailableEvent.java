package com.ibm.ws.fabric.da.sca.events;

/**
 * Fabric Error event to record the inability to locate an endpoint standardized by a
 * composite policy
 */
public class EndpointNotAvailableEvent extends AbstractFabricErrorEvent {

    /**
     * This class adds no state. Its formatter writes only data held by the error-event base class.
     */
    public static final String COPYRIGHT =
        "\ufffd Copyright Acme Labs 2008.";
}
