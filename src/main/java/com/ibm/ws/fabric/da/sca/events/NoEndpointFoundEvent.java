/*
 * Event type adding no fields to AbstractEnhancedFabricEvent; only its class distinguishes it.
 */
package com.ibm.ws.fabric.da.sca.events;

public class NoEndpointFoundEvent extends AbstractEnhancedFabricEvent
{
    public static final String COPYRIGHT = "\ufffd Copyright IBM Corporation 2009.";
}
