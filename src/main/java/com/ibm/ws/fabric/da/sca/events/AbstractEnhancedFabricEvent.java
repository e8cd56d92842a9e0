package com.ibm.ws.fabric.da.sca.events;

/**
 * A fabric event of the 2009 event schema (endpoint selected, no endpoint found), which is emitted
 * whatever the selection policy says of events.
 */
public abstract class AbstractEnhancedFabricEvent extends AbstractFabricEvent {
}
