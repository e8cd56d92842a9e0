package com.ibm.ws.fabric.da.sca.events;

import com.ibm.events.EventsException;
import com.ibm.events.emitter.Emitter;

/**
 * Responsible for providing access to an appropriate event emitter.
 */
public interface EventEmitterFactory {
    
    /**
     * Creates an Emitter instance appropriate for the current runtime environment.
     * 
     * @return an <code>Emitter</code> instance
     * @throws EventsException if an error occurs creating the <code>Emitter</code>
     */
    Emitter createEventEmitter() throws EventsException;
    
}
