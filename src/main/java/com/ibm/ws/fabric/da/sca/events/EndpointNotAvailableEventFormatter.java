/*
 * Turns an EndpointNotAvailableEvent into a tns:EndpointNotAvailable element with session id,
 * component info, context summary, composite policy and exception info sections, in that order.
 * Unlike the success formatters, it ends with an exception section instead of a success flag and
 * carries no endpoint data. The static SPECIFICS instance supplies the schema, namespace and
 * extension name to the base constructor.
 */
package com.ibm.ws.fabric.da.sca.events;

import com.ibm.ws.fabric.da.api.EventSetting;
import com.ibm.ws.fabric.da.api.FabricEvent;

import org.w3c.dom.Element;

/**
 * Formats an endpoint not available event into a CEI compatible event.
 */
public class EndpointNotAvailableEventFormatter extends AbstractOriginalEventFormatter {
        
    public static final String COPYRIGHT =
        "\ufffd Copyright Acme Labs 2008.";

    private static final EventSpecifics SPECIFICS = new EventSpecifics() {

        @Override
        protected String getClassName() { return EndpointNotAvailableEventFormatter.class.getName(); }

        @Override
        protected String getSchema() { return "/com/ibm/websphere/fabric/event/schema/endpoint-not-available-event.xsd"; }
        
        @Override
        protected String getNamespace() { return "http://www.ibm.com/xmlns/prod/websphere/fabric/2008/06/endpoint-not-available-event"; }
        
        @Override
        protected String getExtensionName() { return "WBSF.EndpointNotAvailableEvent"; }

    }; 

    public EndpointNotAvailableEventFormatter() { 
        
        super(SPECIFICS);
        
    }
    
    @Override
    public Element createEventElement(final FabricEvent event, final EventSetting eventSetting) {
    
        // EventFormatterFactory returns this formatter only for EndpointNotAvailableEvent, so the
        // cast holds on that path; other types throw ClassCastException.
        final EndpointNotAvailableEvent fabricEvent = (EndpointNotAvailableEvent)event;
    
        Element endpointNotAvailEvent = getDocument().createElementNS(getNamespace(),"tns:EndpointNotAvailable");
    
        Element element = createWbiSessionId(fabricEvent);
        endpointNotAvailEvent.appendChild(element);

        element = createComponentInfo(fabricEvent);
        endpointNotAvailEvent.appendChild(element);

        element = createContextSummary(fabricEvent);
        endpointNotAvailEvent.appendChild(element);
        
        element = createCompositePolicy(fabricEvent);
        endpointNotAvailEvent.appendChild(element);
    
        // Kept last; the order of these calls is the order of the output children.
        element = createExceptionInfo(fabricEvent);
        endpointNotAvailEvent.appendChild(element);
    
        return endpointNotAvailEvent;

    }
     
}
