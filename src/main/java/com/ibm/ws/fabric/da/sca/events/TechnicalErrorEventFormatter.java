/*
 * Builds the XML body for a technical error event, using fixed schema and namespace values handed
 * to the base class. It produces the same five shared sections as the other original-style
 * formatters. It then adds a plugin failure section from the event's plugin type and model hint.
 */
package com.ibm.ws.fabric.da.sca.events;

import com.ibm.ws.fabric.da.api.EventSetting;
import com.ibm.ws.fabric.da.api.FabricEvent;

import org.w3c.dom.Element;

/**
 * Creates the <tns:TechnicalError> XML element that will be stored
 * in system events.
 *
 */
public class TechnicalErrorEventFormatter extends AbstractOriginalEventFormatter
{
    public static final String COPYRIGHT = "\ufffd Copyright IBM Corporation 2008.";
    
    /**
     * Supplies this event's schema, namespace and extension name to
     * AbstractOriginalEventFormatter. getNamespace() reads these values back when creating
     * elements.
     */
    private static final EventSpecifics SPECIFICS = new EventSpecifics() 
    {
        @Override
        protected String getClassName() 
        {
            return TechnicalErrorEventFormatter.class.getName();
        }

        @Override
        protected String getSchema() 
        {
            return "/com/ibm/websphere/fabric/event/schema/technical-error-event.xsd";
        }

        @Override
        protected String getNamespace() 
        {
            return "http://www.ibm.com/xmlns/prod/websphere/fabric/2008/06/technical-error-event";
        }

        @Override
        protected String getExtensionName()
        {
            return "WBSF.TechnicalErrorEvent";
        }
    };

    public TechnicalErrorEventFormatter()
    {
        super(SPECIFICS);
    }

    @Override
    public Element createEventElement(FabricEvent event, EventSetting setting) 
    {
        // Any event that is not a TechnicalErrorEvent causes a ClassCastException here.
        TechnicalErrorEvent specificEvent = (TechnicalErrorEvent) event;

        Element technicalErrorEvent = getDocument().createElementNS(getNamespace(), "tns:TechnicalError");

        Element element;
        element = createWbiSessionId(specificEvent);
        technicalErrorEvent.appendChild(element);

        element = createComponentInfo(specificEvent);
        technicalErrorEvent.appendChild(element);

        element = createContextSummary(specificEvent);
        technicalErrorEvent.appendChild(element);

        element = createCompositePolicy(specificEvent);
        technicalErrorEvent.appendChild(element);

        element = createExceptionInfo(specificEvent);
        technicalErrorEvent.appendChild(element);                

        // The plugin failure section is appended last, after the common sections, and is the only
        // part specific to this event.
        element = createPluginFailureInfo(specificEvent);
        technicalErrorEvent.appendChild(element);

        return technicalErrorEvent;
    }

    /**
     * Wraps the plugin type and the model hint, in that order, as children of a PluginFailureInfo
     * element. Each value is passed to the inherited appendNewElement helper.
     */
    private Element createPluginFailureInfo(TechnicalErrorEvent specificEvent) 
    {
        Element retval = getDocument().createElementNS(getNamespace(), "tns:PluginFailureInfo");
        String value;

        value = specificEvent.getPluginType();
        appendNewElement(value, retval, "tns:pluginType");

        value = specificEvent.getModelHint();
        appendNewElement(value, retval, "tns:modelHint");

        return retval;
    }
}
