/*
 * Turns an EndpointSelectedEvent into an enhanced event element. The inherited
 * createCEIEventWithCommonData builds the element with common data from the event and setting,
 * then five endpoint and process variation fields are appended as wfe children. The
 * EnhancedEventSpecifics instance adds an element name, event name and nature on top of the
 * schema, namespace and extension name.
 */
package com.ibm.ws.fabric.da.sca.events;

import com.ibm.ws.fabric.da.api.EventSetting;
import com.ibm.ws.fabric.da.api.FabricEvent;

import org.w3c.dom.Element;

/**
 * Formats an endpoint selected event into a CEI compatible event.
 */
public class EndpointSelectedEventFormatter extends AbstractEnhancedEventFormatter {

    /**
     * SPECIFICS is declared below but, being static, is initialized when the class loads, before
     * any constructor can run.
     */
    protected EndpointSelectedEventFormatter() {

        super(SPECIFICS);
    }

    private static final EnhancedEventSpecifics SPECIFICS = new EnhancedEventSpecifics() {

        @Override
        protected String getClassName() {
            return EndpointSelectedEventFormatter.class.getName();
        }

        @Override
        protected String getSchema() {
            return "/com/ibm/websphere/fabric/event/schema/FabricEvents.xsd";
        }

        @Override
        protected String getNamespace() {
            return "http://www.ibm.com/xmlns/prod/websphere/fabric/2009/05/events";
        }

        @Override
        protected String getExtensionName() {
            // Extension name and event name hold the same string.
            return "WSF.DA.EndpointSelection.EndpointSelected";
        }

        @Override
        protected String getEventElementName() {
            return "wfe:EndpointSelected";
        }

        @Override
        protected String getEventName() {
            return "WSF.DA.EndpointSelection.EndpointSelected";
        }

        @Override
        protected String getEventNature() {
            return "ENDPOINT_SELECTED";
        }

    };

    @Override
    public Element createEventElement(final FabricEvent event, final EventSetting eventSetting) {

        final EndpointSelectedEvent fabricEvent = (EndpointSelectedEvent) event;

        Element ceiEvent = createCEIEventWithCommonData(fabricEvent, eventSetting);

        // Appended in fixed order after the common data; a getter returns null for any value the
        // event was never given.
        appendNewElement(fabricEvent.getEndpointName(), ceiEvent, "wfe:endpointName");
        appendNewElement(fabricEvent.getEndpointID(), ceiEvent, "wfe:endpointId");
        appendNewElement(fabricEvent.getEndpointAddress(), ceiEvent, "wfe:endpointAddress");
        appendNewElement(fabricEvent.getProcessVariationName(), ceiEvent, "wfe:processVariationName");
        appendNewElement(fabricEvent.getProcessVariationID(), ceiEvent, "wfe:processVariationId");

        return ceiEvent;

    }

}
