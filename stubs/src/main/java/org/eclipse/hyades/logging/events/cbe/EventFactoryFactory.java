/* Stand-in for the Eclipse TPTP (Hyades) Common Base Event 1.0.1 API (not served): makes event factories. */
package org.eclipse.hyades.logging.events.cbe;

public final class EventFactoryFactory {

    private EventFactoryFactory() {
    }

    /** @return a factory whose events are completed by the handler (none for null). */
    public static EventFactory createEventFactory(final ContentHandler contentHandler) {
        return new EventFactory(contentHandler);
    }
}
