package com.ibm.ws.fabric.da.api;

/**
 * An event the dynamic assembler raises while it selects an endpoint, queued on the selection
 * progress for the container to emit.
 */
public interface FabricEvent {
}
