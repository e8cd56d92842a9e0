/* Stand-in for the Eclipse TPTP (Hyades) Common Base Event 1.0.1 API (not served): makes events and their parts. */
package org.eclipse.hyades.logging.events.cbe;

public class EventFactory {

    private final ContentHandler _contentHandler;

    EventFactory(final ContentHandler contentHandler) {
        _contentHandler = contentHandler;
    }

    public CommonBaseEvent createCommonBaseEvent() {
        return new CommonBaseEvent(_contentHandler);
    }

    public ComponentIdentification createComponentIdentification() {
        return new ComponentIdentification();
    }

    public Situation createSituation() {
        return new Situation();
    }
}
