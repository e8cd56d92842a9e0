/*
 * Turns a DynamicSelectionEvent into a tns:DynamicSelection element. Inherited helpers build the
 * session id, component info, context summary, composite policy and success sections, and
 * createSelectedEndpoint adds the chosen endpoint between component info and context summary. The
 * static SPECIFICS instance is shared by all instances and gives the schema, namespace and
 * extension name to the base constructor.
 */
package com.ibm.ws.fabric.da.sca.events;

import com.ibm.ws.fabric.da.api.EventSetting;
import com.ibm.ws.fabric.da.api.FabricEvent;

import org.w3c.dom.Element;

/**
 * Formats a dynamic selection event into a CEI compatible event.
 */
public class DynamicSelectionEventFormatter extends AbstractOriginalEventFormatter {
        
    public static final String COPYRIGHT =
        "\ufffd Copyright Acme Labs 2008.";

    private static final EventSpecifics SPECIFICS = new EventSpecifics() {

        @Override
        protected String getClassName() { return DynamicSelectionEventFormatter.class.getName(); }

        @Override
        protected String getSchema() { return "/com/ibm/websphere/fabric/event/schema/dynamic-selection-event.xsd"; }

        @Override
        protected String getNamespace() { return "http://www.ibm.com/xmlns/prod/websphere/fabric/2008/06/dynamic-selection-event"; }

        @Override
        protected String getExtensionName() { return "WBSF.DynamicSelectionEvent"; }
        
    };
    
    /**
     * Public and no-argument, so EventFormatterFactory can create a fresh formatter for each
     * event.
     */
    public DynamicSelectionEventFormatter() { 
        
        super(SPECIFICS);
        
    }
    
    @Override
    public Element createEventElement(final FabricEvent event, final EventSetting eventSetting) {
    
      // Only valid for DynamicSelectionEvent, which is how EventFormatterFactory selects this
      // formatter; any other type fails with ClassCastException.
      final DynamicSelectionEvent fabricEvent = (DynamicSelectionEvent)event;
      Element dynamicSelectionEvent = getDocument().createElementNS(getNamespace(),"tns:DynamicSelection");

      Element element = createWbiSessionId(fabricEvent);
      dynamicSelectionEvent.appendChild(element);

      element = createComponentInfo(fabricEvent);
      dynamicSelectionEvent.appendChild(element);
      
      // SelectedEndpoint is placed third, because child order follows call order.
      element = createSelectedEndpoint(fabricEvent);
      dynamicSelectionEvent.appendChild(element);

      element = createContextSummary(fabricEvent);
      dynamicSelectionEvent.appendChild(element);

      element = createCompositePolicy(fabricEvent);
      dynamicSelectionEvent.appendChild(element);

      element = createSuccessOnExit(fabricEvent);
      dynamicSelectionEvent.appendChild(element);
      
      return dynamicSelectionEvent;
        
    }
    
    private Element createSelectedEndpoint(final DynamicSelectionEvent fabricEvent) {

        // Holds two children, endpointId then address, each taken straight from the event.
        Element retval = getDocument().createElementNS(getNamespace(),"tns:SelectedEndpoint");

        String value = fabricEvent.getEndpointId();
        
        appendNewElement(value,retval,"tns:endpointId");

        value = fabricEvent.getEndpointAddress();
        
        appendNewElement(value,retval,"tns:address");

        return retval;

    }

}
