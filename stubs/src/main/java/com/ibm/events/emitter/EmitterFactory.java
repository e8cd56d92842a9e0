/* Stand-in for the application server's Common Event Infrastructure (CEI) API: makes emitters; the
 * server binds one in its naming service. */
package com.ibm.events.emitter;

import com.ibm.events.EventsException;

public interface EmitterFactory {

    Emitter getEmitter() throws EventsException;
}
