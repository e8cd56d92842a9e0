/* Stand-in for the application server's Common Event Infrastructure (CEI) API: sends events. */
package com.ibm.events.emitter;

import com.ibm.events.EventsException;

import org.eclipse.hyades.logging.events.cbe.CommonBaseEvent;

public interface Emitter {

    /** Completes each event (its content handler) and sends them all. */
    void sendEvents(CommonBaseEvent[] events) throws EventsException;

    /** Sets the transaction mode later sends run in. */
    void setTransactionMode(int transactionMode) throws EventsException;

    /** Closes the emitter; it sends nothing more. */
    void close() throws EventsException;
}
