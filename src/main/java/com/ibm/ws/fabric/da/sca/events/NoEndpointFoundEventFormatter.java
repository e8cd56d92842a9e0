/*
 * Formats a no-endpoint-found event into the 2009 common Fabric events schema. An
 * EnhancedEventSpecifics supplies the schema, namespace, element name, event name and nature, and
 * the inherited common-data builder produces the whole element.
 */
package com.ibm.ws.fabric.da.sca.events;

import com.ibm.ws.fabric.da.api.EventSetting;
import com.ibm.ws.fabric.da.api.FabricEvent;

import org.w3c.dom.Element;

public class NoEndpointFoundEventFormatter extends AbstractEnhancedEventFormatter
{
    /**
     * The constructor is protected, so only this package or subclasses can create the formatter.
     */
    protected NoEndpointFoundEventFormatter() 
    {
        super(SPECIFICS);
    }

    /**
     * Here the extension name and the event name are the same string, and the element is prefixed
     * wfe rather than tns.
     */
    private static final EnhancedEventSpecifics SPECIFICS = new EnhancedEventSpecifics() 
    {
        @Override
        protected String getClassName()
        {
            return NoEndpointFoundEventFormatter.class.getName();
        }

        @Override
        protected String getSchema()
        {
            return "/com/ibm/websphere/fabric/event/schema/FabricEvents.xsd";
        }

        @Override
        protected String getNamespace()
        {
            return "http://www.ibm.com/xmlns/prod/websphere/fabric/2009/05/events";
        }

        @Override
        protected String getExtensionName()
        {
            return "WSF.DA.EndpointSelection.NoEndpointFound";
        }

        @Override
        protected String getEventElementName()
        {
            return "wfe:NoEndpointFound";
        }
        @Override
        protected String getEventName()
        {
            return "WSF.DA.EndpointSelection.NoEndpointFound"; 
        }

        @Override
        protected String getEventNature()
        {
            return "NO_ENDPOINT_FOUND";
        }
    };

    @Override
    public Element createEventElement(FabricEvent event, EventSetting setting) 
    {
        // The cast fails with ClassCastException for any other event type. No event-specific
        // children are added beyond the common data.
        NoEndpointFoundEvent hbEvent = (NoEndpointFoundEvent) event;        

        return createCEIEventWithCommonData(hbEvent,setting);
    }

}
