package com.ibm.ws.fabric.da.sca.events;

/**
 * Per class specific processing for enhanced events.
 */
public abstract class EnhancedEventSpecifics extends EventSpecifics {
    
    /**
     * Enhanced formatters must also supply the event element name, event name and event nature.
     */
    protected abstract String getEventElementName();
    
    protected abstract String getEventName();
    
    protected abstract String getEventNature();
}
