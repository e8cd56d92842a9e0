/*
 * Builds the XML body for a no-endpoint-for-policy error event. The fixed schema, namespace and
 * extension name go to the inherited base through an anonymous EventSpecifics. createEventElement
 * then assembles the element from the base's shared builders.
 */
package com.ibm.ws.fabric.da.sca.events;

import com.ibm.ws.fabric.da.api.EventSetting;
import com.ibm.ws.fabric.da.api.FabricEvent;

import org.w3c.dom.Element;

/**
 * Generates the <tns:NoEndpointForPolicy> XML element that will be stored
 * in system events.
 *
 */
public class NoEndpointForPolicyEventFormatter extends AbstractOriginalEventFormatter
{
    public static final String COPYRIGHT = "\ufffd Copyright IBM Corporation 2008.";
    
    /**
     * This one shared constant object supplies the per-event values. The base class uses them, and
     * getNamespace() below returns this namespace for the created elements.
     */
    private static final EventSpecifics SPECIFICS = new EventSpecifics() 
    {
        @Override
        protected String getClassName() 
        {
            return NoEndpointForPolicyEventFormatter.class.getName();
        }

        @Override
        protected String getSchema() 
        {
            return "/com/ibm/websphere/fabric/event/schema/no-endpoint-for-policy-event.xsd";
        }

        @Override
        protected String getNamespace() 
        {
            return "http://www.ibm.com/xmlns/prod/websphere/fabric/2008/06/no-endpoint-for-policy-event";
        }

        @Override
        protected String getExtensionName()
        {
            return "WBSF.NoEndpointForPolicyEvent";
        }
    };

    public NoEndpointForPolicyEventFormatter()
    {
        super(SPECIFICS);
    }

    @Override
    public Element createEventElement(FabricEvent event, EventSetting setting) 
    {
        // The cast rejects any other event type with a ClassCastException, so this formatter must
        // only be paired with NoEndpointForPolicyEvent.
        NoEndpointForPolicyEvent noep = (NoEndpointForPolicyEvent) event;

        // Children are appended in a fixed order: session id, component info, context summary,
        // composite policy, exception info. This order presumably has to match the sequence in the
        // schema above.
        Element noEndpointEvent = this.getDocument().createElementNS(getNamespace(), "tns:NoEndpointForPolicy");

        Element element;
        element = createWbiSessionId(noep);
        noEndpointEvent.appendChild(element);

        element = createComponentInfo(noep);
        noEndpointEvent.appendChild(element);

        element = createContextSummary(noep);
        noEndpointEvent.appendChild(element);

        element = createCompositePolicy(noep);
        noEndpointEvent.appendChild(element);

        element = createExceptionInfo(noep);
        noEndpointEvent.appendChild(element);                

        return noEndpointEvent;
    }
}
