package com.ibm.ws.fabric.da.sca.events;

/**
 * This event is produced when the DA tries to find an endpoint
 * that matches the effective propagated policy of the target 
 * component but is unable to do so.
 *
 */
public class NoEndpointForPolicyEvent extends AbstractFabricErrorEvent 
{
    /**
     * Adds no fields; all data comes from AbstractFabricErrorEvent.
     */
    public static final String COPYRIGHT = "\ufffd Copyright IBM Corporation 2008.";
}
