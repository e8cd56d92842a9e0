/* Stand-in for the application server's Common Event Infrastructure (CEI) API: an eventing failure. */
package com.ibm.events;

public class EventsException extends Exception {

    private static final long serialVersionUID = 1L;

    public EventsException(final String message) {
        super(message);
    }

    public EventsException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
