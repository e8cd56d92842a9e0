package com.ibm.ws.fabric.da.sca.events;

import com.ibm.ws.fabric.da.api.FabricEvent;
import com.ibm.ws.fabric.da.sca.events.exception.EventFormatterException;
import com.ibm.ws.fabric.da.sca.g11n.DaScaMessages;

/**
 * Singleton factory responsible for providing a formatter that is capable of formatting the
 * passed in Dynamic Assembly event according to the wsf/cei format
 */
public final class EventFormatterFactory {

    public static final String COPYRIGHT =
        "\ufffd Copyright Acme Labs 2008.";

    /**
     * Constructor
     */
    private EventFormatterFactory() {
        // NOP
    }

    /**
     * Singleton instance of the formatter factory
     */
    private static final EventFormatterFactory INSTANCE = new EventFormatterFactory();
    
    /**
     * Method responsible for providing access to the single instance of the
     * event formatter factory
     *
     * @return the singleton instance of the formatter factory
     */
    public static EventFormatterFactory getInstance() {

        // The factory holds no state; each lookup builds a fresh formatter.
        return INSTANCE;

    }

    /**
     * Method responsible for providing a cei formatter based on the specified event.
     * 
     * @param event the event that will be formatted
     * 
     * @return a cei Formatter
     * 
     * @throws EventFormatterException if no formatter exists for the event
     */
    public EventFormatter getEventFormatter(FabricEvent event) throws EventFormatterException {

        // A null event is an argument error, not an EventFormatterException, so callers catching
        // only the latter will not see it.
        if (event == null) {
            throw new IllegalArgumentException("A null event argument was passed to getEventFormatter");
        }

        // The first matching instanceof wins. An event subtype must be checked before any type it
        // extends.
        if (event instanceof DynamicSelectionEvent)
            return new DynamicSelectionEventFormatter();
        if (event instanceof ContextExtractionEvent)
            return new ContextExtractionEventFormatter();
        if (event instanceof TechnicalErrorEvent)
            return new TechnicalErrorEventFormatter();
        if (event instanceof NoEndpointForPolicyEvent)
            return new NoEndpointForPolicyEventFormatter();
        if (event instanceof EndpointNotAvailableEvent)
            return new EndpointNotAvailableEventFormatter();
        if (event instanceof EndpointSelectedEvent)
            return new EndpointSelectedEventFormatter();
        if (event instanceof NoEndpointFoundEvent)
            return new NoEndpointFoundEventFormatter();

        // Any event type not listed above ends here, with its class name in the message.
        throw new EventFormatterException(DaScaMessages.getString("INVALID_FORMATTER",
                                                                   event.getClass().getName()));
   
    }
}
