/*
 * Builds the XML body of a Fabric event as DOM elements and embeds it in a Common Base Event.
 * Subclasses implement createEventElement from the protected builders here, each of which returns
 * a "tns:"-prefixed element in the formatter's namespace whose children live in the common-event
 * or common-error-event namespace. format drives the whole path: prepareCbe fills the CBE header,
 * the subclass element becomes the root of the shared document, the transformer serializes it, and
 * the text from the first "<tns:" onward is added to the CBE. The document is instance state, and
 * a DOM document holds only one root element, so each formatter instance can format one event.
 */
package com.ibm.ws.fabric.da.sca.events;

import com.ibm.websphere.fabric.da.context.Context;
import com.ibm.websphere.fabric.types.PolicyAssertion;
import com.ibm.websphere.fabric.types.PropertyMap;
import com.ibm.websphere.fabric.types.TypedValue;
import com.ibm.ws.fabric.da.api.EventSetting;
import com.ibm.ws.fabric.da.api.PluginSettings;
import com.ibm.ws.fabric.da.sca.events.exception.EventFormatFailedException;
import com.ibm.ws.fabric.da.sca.g11n.DaScaMessages;

import commonj.sdo.DataObject;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.hyades.logging.events.cbe.CommonBaseEvent;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Common methods for formatting event XML.
 */
public abstract class AbstractOriginalEventFormatter extends AbstractEventFormatter {

    public static final String COPYRIGHT = "\ufffd Copyright Example Vendor 2008.";

    /** Prefix of the event's own namespace. */
    private static final String _namespacePrefix = "tns";

    /** Namespace URI of the common event elements. */
    private static final String _commonEventXmlnsUri = "http://www.ibm.com/xmlns/prod/websphere/fabric/2008/06/common-event";

    /** Namespace URI of the common error event elements. */
    private static final String _commonErrorEventXmlnsUri = "http://www.ibm.com/xmlns/prod/websphere/fabric/2008/06/common-error-event";

    /** Local name constant. */
    private static final String WBI_SESSION_ID_ELEMENT_NAME = "wbiSessionId";

    /** Local name constant. */
    private static final String SUCCESS_ON_EXIT_ELEMENT_NAME = "successOnExit";


    /** Local name constant. */
    private static final String CONTEXT_SUMMARY_ELEMENT_NAME = "ContextSummary";

    /** Local name constant. */
    private static final String ROOT_CONTEXT_ID_ELEMENT_NAME = "rootContextId";

    /** Local name constant. */
    private static final String INVOCATION_CONTEXT_ID_ELEMENT_NAME = "invocationContextId";

    /** Local name constant. */
    private static final String PARENT_CONTEXT_ID_ELEMENT_NAME = "parentContextId";

    /** Local name constant. */
    private static final String CONTEXT_ENTRY_ELEMENT_NAME = "ContextEntry";

    /** Local name constant. */
    private static final String TYPED_VALUE_ELEMENT_NAME = "TypedValue";

    /** Local name constant. */
    private static final String LITERAL_ELEMENT_NAME = "Literal";

    /** Local name constant. */
    private static final String TYPE_ELEMENT_NAME = "type";

    /** Local name constant. */
    private static final String LEXICAL_ELEMENT_NAME = "lexical";
    
    /** Local name constant. */
    private static final String POLICY_ASSERTION_ELEMENT_NAME = "PolicyAssertion";

    /** Local name constant. */
    private static final String TYPE_URI_ELEMENT_NAME = "typeUri";

    /** Local name constant. */
    private static final String ASSERTION_PROPERTY_ELEMENT_NAME = "AssertionProperty";

    /** Local name constant. */
    private static final String PROPERTY_NAME_ELEMENT_NAME = "propertyName";

    /** Local name constant. */
    private static final String PROPERTY_TYPED_VALUE_ELEMENT_NAME = "PropertyTypedValue";

    /** Local name constant. */
    private static final String SELECTION_POLICY_ELEMENT_NAME = "SelectionPolicy";


    /** Local name constant. */
    private static final String KEY_ELEMENT_NAME = "key";

    // SCA Component Information.
    
    /** Local name constant. */
    private static final String COMPONENT_INFO_ELEMENT_NAME = "ComponentInfo";

    /** Local name constant. */
    private static final String PORT_TYPE_ELEMENT_NAME = "portType";
    
    /** Local name constant. */
    private static final String OPERATION_NAME_ELEMENT_NAME = "operationName";
    
    /** Local name constant. */
    private static final String COMPONENT_ELEMENT_NAME = "component";
    

    
    /**
     * Initializes a new formatter.
     *
     * @param specifics a nexus of project-specific settings.
     * @throws NullPointerException if any argument is {@code null}
     * @throws EventFormatFailedException if some aspect of formatter initialization fails
     */
    protected AbstractOriginalEventFormatter(EventSpecifics specifics) {
        // The superclass creates the shared document and transformer that every builder below
        // writes into; a transformer configuration failure surfaces from there as
        // EventFormatFailedException.
        super(specifics);
    }

    /**
     * Unlike the namespaced append helpers, this always creates and returns the element, leaving
     * it empty when the session ID is null; the caller decides where to attach it.
     */
    protected Element createWbiSessionId(final AbstractFabricEvent fabricEvent) {
        final Element retval = getDocument().createElementNS(getNamespace(), _namespacePrefix
                + ":" + WBI_SESSION_ID_ELEMENT_NAME);

        final String value;

        // A null session ID leaves the element empty rather than omitting it.
        value = fabricEvent.getWbiSessionId();
        if (value != null) {
            retval.appendChild(_document.createTextNode(value));
        }
        return retval;
    }

    /**
     * Same pattern as createWbiSessionId: the "tns:successOnExit" element is always returned,
     * empty when the message is null.
     */
    protected Element createSuccessOnExit(final AbstractFabricEvent fabricEvent) {
        final Element retval = getDocument().createElementNS(getNamespace(), _namespacePrefix
                + ":" + SUCCESS_ON_EXIT_ELEMENT_NAME);

        final String value;

        value = fabricEvent.getSuccessOnExit();
        if (value != null) {
            retval.appendChild(_document.createTextNode(value));
        }
        return retval;
    }

    /**
     * The three ID children are added in a fixed order (root, invocation, parent), and each is
     * omitted when null. These are followed by one ContextEntry per selection property of the
     * invocation context.
     */
    protected Element createContextSummary(final AbstractFabricEvent fabricEvent) {
        final Element retval = getDocument().createElementNS(getNamespace(), _namespacePrefix
                + ":" + CONTEXT_SUMMARY_ELEMENT_NAME);

        String value;
        value = fabricEvent.getRootContextId();
        appendNewCommonElement(value, retval, "common:" + ROOT_CONTEXT_ID_ELEMENT_NAME);

        value = fabricEvent.getInvocationContextId();
        appendNewCommonElement(value, retval, "common:" + INVOCATION_CONTEXT_ID_ELEMENT_NAME);

        value = fabricEvent.getParentContextId();
        appendNewCommonElement(value, retval, "common:" + PARENT_CONTEXT_ID_ELEMENT_NAME);

        final Context context = fabricEvent.getInvocationContext();
        if (context != null) {
            // The raw iterator's names are cast to String below; a ClassCastException there
            // propagates to format, which wraps it as EventFormatFailedException.
            for (final Iterator it = context.getSelectionPropertyNames().iterator(); it.hasNext();) {
                final Element contextEntryElement = _document.createElementNS(_commonEventXmlnsUri, "common:" + CONTEXT_ENTRY_ELEMENT_NAME);

                final String key = (String) it.next();
                appendNewCommonElement(key, contextEntryElement, "common:" + KEY_ELEMENT_NAME);
                
                TypedValue typedValue = context.getSelectionProperty(key);
                
                final Element typedValueElement = _document.createElementNS(_commonEventXmlnsUri, "common:" + TYPED_VALUE_ELEMENT_NAME);
                // Each context value is written in literal form (type, then lexical) inside the
                // entry's TypedValue element, after the entry's key.
                processTypedValueAsLiteral(typedValueElement, typedValue);
                
                contextEntryElement.appendChild(typedValueElement);
                
                retval.appendChild(contextEntryElement);
            }
        }
        return retval;
    }

    /**
     * The five scalar fault fields go into the error namespace in a fixed order (exceptionClass,
     * faultActor, faultCode, faultNode, faultRole), and each one is skipped when null.
     */
    protected Element createExceptionInfo(final AbstractFabricErrorEvent fabricEvent) {
        final Element retval = getDocument().createElementNS(getNamespace(), _namespacePrefix
                + ":" + "ExceptionInfo");
        
        String value;
        
        value = fabricEvent.getExceptionClass();
        appendNewCommonErrElement(value, retval, "err:" + "exceptionClass");

        value = fabricEvent.getFaultActor();
        appendNewCommonErrElement(value, retval, "err:" + "faultActor");

        value = fabricEvent.getFaultCode();
        appendNewCommonErrElement(value, retval, "err:" + "faultCode");
        
        value = fabricEvent.getFaultNode();
        appendNewCommonErrElement(value, retval, "err:" + "faultNode");
        
        value = fabricEvent.getFaultRole();
        appendNewCommonErrElement(value, retval, "err:" + "faultRole");
        
        HashMap<Locale, String> reasonMap = fabricEvent.getFaultReasonMap();
        // A null or empty reason map produces no FaultReasonMap element at all, rather than an
        // empty one.
        if (reasonMap != null && !reasonMap.isEmpty()) {
            final Element reasonMapElement = _document.createElementNS(_commonErrorEventXmlnsUri, "err:" + "FaultReasonMap");
                
            // HashMap iteration order is unspecified, so the order of FaultReason elements can
            // differ between runs for the same map.
            for (Map.Entry<Locale, String> entry : reasonMap.entrySet()) { 
                final Element reasonElement = _document.createElementNS(_commonErrorEventXmlnsUri, "err:" + "FaultReason");
                
                String text = entry.getValue();
                Locale locale = entry.getKey();

                // A null text adds no err:text child, but the FaultReason element is still
                // appended.
                appendNewCommonErrElement(text, reasonElement, "err:text");
                
                // HashMap permits one null key; such an entry yields a FaultReason without a
                // Locale child.
                if (locale != null) {
                    final Element localeElement = _document.createElementNS(_commonErrorEventXmlnsUri, "err:" + "Locale");
                    
                    // Locale getters return an empty string, not null, for missing parts, so all
                    // three children always appear. For example, Locale.ENGLISH produces an empty
                    // err:country, err:language "en" and an empty err:variant.
                    appendNewCommonErrElement(locale.getCountry(), localeElement, "err:country");
                    appendNewCommonErrElement(locale.getLanguage(), localeElement, "err:language");
                    appendNewCommonErrElement(locale.getVariant(), localeElement, "err:variant");
                    
                    reasonElement.appendChild(localeElement);
                }
                reasonMapElement.appendChild(reasonElement);    
            }       
            retval.appendChild(reasonMapElement);       
        }
        return retval;
        
    }

    
    /**
     * With no propagated policy, an empty "tns:SelectionPolicy" element is returned. Otherwise
     * there is one PolicyAssertion child per assertion index, from 0 to getAssertionCount() - 1,
     * in index order.
     */
    protected Element createCompositePolicy(final AbstractFabricEvent fabricEvent) {
        final Element retval = getDocument().createElementNS(getNamespace(), _namespacePrefix
                + ":" + SELECTION_POLICY_ELEMENT_NAME);

 
        if (fabricEvent.getPropagatedPolicy() != null) {
            for (int i =0 ; i < fabricEvent.getPropagatedPolicy().getAssertionCount(); i++) {
                PolicyAssertion policyAssertion = fabricEvent.getPropagatedPolicy().getAssertionAt(i);
                
                final Element assertionElement = _document.createElementNS(_commonEventXmlnsUri, "common:" + POLICY_ASSERTION_ELEMENT_NAME);
                
                String value;

                value = policyAssertion.getTypeUri();
                appendNewCommonElement(value, assertionElement, "common:" +TYPE_URI_ELEMENT_NAME);
                
                // Instance properties follow the typeUri child, so the typeUri always comes first
                // in an assertion when it is present.
                appendInstanceProperties(policyAssertion, assertionElement);
                
                retval.appendChild(assertionElement);
            }

        }
        
        return retval;
    }

    /*
     *  Format:
     *  <common:TypedValue><common:Literal><common:type>string</common:type><common:lexical>http://jboss.org/esb/yaml</common:lexical></common:Literal></common:TypedValue>
     */

    protected void processTypedValueAsLiteral(Element typedValueElement, TypedValue typedValue)
    {
        // The type is written before the lexical value, and either is omitted when null. For
        // example, an xsd type "string" with value "x" gives a Literal holding type "string", then
        // lexical "x".
        final Element literalElement = _document.createElementNS(_commonEventXmlnsUri, "common:" + LITERAL_ELEMENT_NAME);
        
        final String value = typedValue.getValue();
        final String type = typedValue.getXsdType();
        
        appendNewCommonElement(type, literalElement, "common:" + TYPE_ELEMENT_NAME);
        appendNewCommonElement(value, literalElement, "common:" + LEXICAL_ELEMENT_NAME);
        
        typedValueElement.appendChild(literalElement);
    }

    /**
     * Writes one AssertionProperty per property name. Within it, each value contributes a
     * propertyName and PropertyTypedValue pair, so a name with two values repeats propertyName
     * twice, and a name with no values gives an empty AssertionProperty.
     */
    private void appendInstanceProperties(final PolicyAssertion polAssertion, final Element assertionElement)
    {
        final PropertyMap propMap = polAssertion.getInstanceProperties();
        if (propMap != null) {
            final Document document = getDocument();
            for (final String name : propMap.getPropertyNames()) {
                final Element assertionPropertyElement = document.createElementNS(_commonEventXmlnsUri, "common:"
                        + ASSERTION_PROPERTY_ELEMENT_NAME);
                for (final TypedValue tv : propMap.getValues(name)) {
                    // The name is re-added once per value to keep each name beside its typed
                    // value.
                    appendNewCommonElement(name, assertionPropertyElement, "common:" + PROPERTY_NAME_ELEMENT_NAME);
                    final Element typedValueElement = document.createElementNS(_commonEventXmlnsUri, "common:"
                            + PROPERTY_TYPED_VALUE_ELEMENT_NAME);
                     processTypedValueAsLiteral(typedValueElement, tv);
                    assertionPropertyElement.appendChild(typedValueElement);
                }
                assertionElement.appendChild(assertionPropertyElement);
            }

        }

    }

    /**
     * Unlike the base class appendNewElement, this returns nothing and always uses the
     * common-event namespace. Callers supply the "common:" prefix in elementName, and a null value
     * adds nothing.
     */
    protected void appendNewCommonElement(String value, final Element retval, String elementName) {
        if (value != null) {
            final Element element = _document.createElementNS(_commonEventXmlnsUri, elementName);
            element.appendChild(_document.createTextNode(value));
            retval.appendChild(element);
        }
    }
    
    /**
     * The error-namespace counterpart of appendNewCommonElement. Callers pass the "err:" prefix,
     * and a null value adds nothing.
     */
    protected void appendNewCommonErrElement(String value, final Element retval, String elementName) {
        if (value != null) {
            final Element element = _document.createElementNS(_commonErrorEventXmlnsUri, elementName);
            element.appendChild(_document.createTextNode(value));
            retval.appendChild(element);
        }
    }
    
    /**
     * The children are written in the order portType, operationName, component, and each null
     * value is left out.
     */
    protected Element createComponentInfo(final AbstractFabricEvent fabricEvent) {
        final Element retval = getDocument().createElementNS(getNamespace(), _namespacePrefix
                + ":" + COMPONENT_INFO_ELEMENT_NAME);

        String value;

        value = fabricEvent.getPortType();
        appendNewCommonElement(value, retval, "common:" +PORT_TYPE_ELEMENT_NAME);

        value = fabricEvent.getOperationName();
        appendNewCommonElement(value, retval, "common:" +OPERATION_NAME_ELEMENT_NAME);
        
        value = fabricEvent.getComponent();
        appendNewCommonElement(value, retval, "common:" +COMPONENT_ELEMENT_NAME);

        return retval;
    }
    
    /**
     * Returns the formatted XML for the given event.
     *
     * @param event a non-{@code null} event to format.
     * @param pluginSettings plugin settings (not used here).
     * @param businessPayload business payload (not used here).
     * @return this event's XML.
     * @throws IllegalArgumentException if {@code event} was {@code null}.
     * @throws EventFormatFailedException if the event could not be formatted.
     */
    public CommonBaseEvent format(final AbstractFabricEvent event, final PluginSettings pluginSettings,
            final DataObject businessPayload) throws EventFormatFailedException {
       
        // Checked before prepareCbe, which reads the session ID from the event.
        if (event == null) {
            throw new IllegalArgumentException("Null argument");
        }
        
        // Use the Common Base Event API to generate the event.
        final CommonBaseEvent cbe = prepareCbe(event);

        // The document comes from the constructor's newDocument call, so this only guards against
        // a builder that returned null.
        if (getDocument() == null) {
            throw new EventFormatFailedException(DaScaMessages.getString("DOC_CREATION_FAILED"));
        }
        
        try {
            // The subclass element becomes the document's root. A second call on the same instance
            // would try to add a second root, which DOM rejects with a DOMException; the
            // RuntimeException branch below wraps it.
            getDocument().appendChild(createEventElement(event, EventSetting.NO_EVENT));

            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // A transformer from newTransformer() is an identity transform, so this writes the DOM
            // tree unchanged as XML bytes, by default in UTF-8 and with an XML declaration.
            getTransformer().transform(new DOMSource(getDocument()), new StreamResult(output));

            // The bytes are decoded with the same UTF-8 encoding the identity transform writes by
            // default.
            String xml = output.toString("UTF-8");
            // Cutting at the first "<tns:" drops the XML declaration, so only the event markup
            // goes into the CBE. The root element must therefore use the tns prefix; otherwise
            // indexOf returns -1, substring throws, and the failure is wrapped below.
            cbe.addAny(xml.substring(xml.indexOf("<" + _namespacePrefix + ":")));
           
            return cbe;
        }
        catch (EventFormatFailedException e) {
            // This branch must come before the RuntimeException branch, because the exception is
            // unchecked and a later catch of a subclass would not compile.
            throw new EventFormatFailedException(e.getMessage(), e);
        } 
        catch (TransformerException e) {
            // Serialization failures are reported with the transform-failed message, and the cause
            // is kept.
            throw new EventFormatFailedException(DaScaMessages.getString("DOC_TRANSFORM_FAILED"), e);
        } 
        catch (UnsupportedEncodingException e) {
            // toString(String) declares this exception, although every Java platform supports
            // UTF-8.
            throw new EventFormatFailedException(e.getMessage(), e);
        }
        catch (RuntimeException e) {
            // Any other runtime failure from the builders or the DOM, such as a cast, index or
            // hierarchy error, is wrapped with its own message.
            throw new EventFormatFailedException(e.getMessage(), e);
        }
            
    }


}
