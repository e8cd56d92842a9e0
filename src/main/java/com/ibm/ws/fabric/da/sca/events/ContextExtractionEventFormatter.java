/*
 * Builds the DOM element for a context extraction event. createEventElement casts the event,
 * creates a tns:ContextExtraction root and appends five child sections. One of them, the parent
 * context summary, is built here from the parent context's selection properties. The static
 * SPECIFICS object is handed to the base constructor and shared by every instance of this
 * formatter; it supplies the class name, schema path, namespace and extension name.
 */
package com.ibm.ws.fabric.da.sca.events;

import com.ibm.websphere.fabric.da.context.Context;
import com.ibm.websphere.fabric.types.TypedValue;
import com.ibm.ws.fabric.da.api.EventSetting;
import com.ibm.ws.fabric.da.api.FabricEvent;

import java.util.Iterator;

import org.w3c.dom.Element;

/**
 * Formats a context extraction event into a CEI compatible event.
 */
public class ContextExtractionEventFormatter extends AbstractOriginalEventFormatter {
    
    public static final String COPYRIGHT = "\u00a9 Copyright Acme Labs 2008.";
    
    private static final EventSpecifics SPECIFICS = new EventSpecifics() {

        @Override
        protected String getClassName() { return ContextExtractionEventFormatter.class.getName(); }

        @Override
        protected String getSchema() { return "/com/ibm/websphere/fabric/event/schema/context-extraction-event.xsd"; }

        @Override
        protected String getNamespace() { return "http://www.ibm.com/xmlns/prod/websphere/fabric/2008/06/context-extraction-event"; }

        @Override
        protected String getExtensionName() { return "WBSF.ContextExtractionEvent"; }
        
    };
    
    /**
     * Protected, yet still reachable from EventFormatterFactory because both sit in the same
     * package.
     */
    protected ContextExtractionEventFormatter() { 
        
        super(SPECIFICS);
        
    }
    
    @Override
    public Element createEventElement(final FabricEvent event, final EventSetting eventSetting) {
        
      // The cast throws ClassCastException for any other event type; EventFormatterFactory hands
      // out this formatter only for ContextExtractionEvent instances.
      final ContextExtractionEvent fabricEvent = (ContextExtractionEvent)event;
      Element contextExtractionEvent = getDocument().createElementNS(getNamespace(),"tns:ContextExtraction");

      // Children are appended in call order, so reordering these calls reorders the output
      // sections.
      Element element = createWbiSessionId(fabricEvent);
      contextExtractionEvent.appendChild(element);

      element = createComponentInfo(fabricEvent);
      contextExtractionEvent.appendChild(element);

      element = createContextSummary(fabricEvent);
      contextExtractionEvent.appendChild(element);

      element = createParentContextSummary(fabricEvent);
      contextExtractionEvent.appendChild(element);

      element = createSuccessOnExit(fabricEvent);
      contextExtractionEvent.appendChild(element);

      return contextExtractionEvent;
      
    }
    
    private Element createParentContextSummary(final ContextExtractionEvent fabricEvent) {

        Element retval = getDocument().createElementNS(getNamespace(),"tns:ParentContextSummary");

        Context context = fabricEvent.getParentContext();
        
        // A null parent context still yields an empty ParentContextSummary element, so the section
        // is present either way.
        if (context != null) {

            // Each name is cast to String below. For names a and b the summary gets two
            // ContextEntry children, in the iteration order of the returned set.
            Iterator it = context.getSelectionPropertyNames().iterator();

            while(it.hasNext()) {
                Element contextEntryElement = getDocument().createElementNS(getNamespace(),"tns:ContextEntry");

                String key = (String)it.next();
                
                appendNewCommonElement(key,contextEntryElement,"common:key");

                TypedValue typedValue = context.getSelectionProperty(key);
                
                // The typed value goes in the common-event namespace rather than this event's
                // namespace, matching the common prefix used for the key.
                Element typedValueElement = getDocument().createElementNS("http://www.ibm.com/xmlns/prod/websphere/fabric/2008/06/common-event", "common:TypedValue");
                
                processTypedValueAsLiteral(typedValueElement,typedValue);
                
                contextEntryElement.appendChild(typedValueElement);

                retval.appendChild(contextEntryElement);

            }

        }

        return retval;

    }
    
}
