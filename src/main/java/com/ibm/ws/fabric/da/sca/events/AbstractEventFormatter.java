package com.ibm.ws.fabric.da.sca.events;

import com.ibm.ejs.ras.RasHelper;
import com.ibm.ws.fabric.da.api.EventSetting;
import com.ibm.ws.fabric.da.api.FabricEvent;
import com.ibm.ws.fabric.da.sca.events.exception.EventFormatFailedException;
import com.ibm.ws.fabric.da.sca.g11n.DaScaMessages;

import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;

import org.eclipse.hyades.logging.events.cbe.CommonBaseEvent;
import org.eclipse.hyades.logging.events.cbe.ComponentIdentification;
import org.eclipse.hyades.logging.events.cbe.ContentHandler;
import org.eclipse.hyades.logging.events.cbe.EventFactory;
import org.eclipse.hyades.logging.events.cbe.EventFactoryFactory;
import org.eclipse.hyades.logging.events.cbe.Situation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Common methods for formatting event XML. 
 */
public abstract class AbstractEventFormatter implements EventFormatter {

    /** The set of settings used by this formatter. */
    protected final EventSpecifics _specifics;
    
    /** The XML document being populated with leaf elements by a formatter. */
    protected final Document _document;

    /** {@link javax.xml.transform.Transformer} used to render the document into XML. */
    protected final Transformer _transformer;

    /**
     * Initializes a new formatter.
     *
     * @param specifics a nexus of project-specific settings.
     * @throws NullPointerException if argument is {@code null}
     * @throws EventFormatFailedException if some aspect of formatter initialization fails
     */
    public AbstractEventFormatter(EventSpecifics specifics) {
        // Assigned first, so a null specifics fails with NullPointerException on the next
        // statement, before any transformer or document is built.
        _specifics = specifics;
        
        final DocumentBuilder documentBuilder = _specifics.getDocumentBuilder();
        
        // A transformer configuration failure is rethrown as EventFormatFailedException, which
        // this constructor throws without declaring it.
        try {
            final TransformerFactory transformerFactory = TransformerFactory.newInstance();
            _transformer = transformerFactory.newTransformer();
        }
        catch (final TransformerConfigurationException e) {
            throw new EventFormatFailedException(DaScaMessages.getString("DOC_TRANSFORM_CREATION_FAILED"), e);
        }
        
        // Every element a subclass creates belongs to this one document. A JAXP Transformer and a
        // DOM document both hold state, so one formatter instance should not be used by several
        // threads at once.
        _document = documentBuilder.newDocument();
    }
    
    protected final ContentHandler getContentHandler() {
        return _specifics.getContentHandler();
    }
    
    protected final String getNamespace() {
        return _specifics.getNamespace();
    }
    
    protected final String getExtensionName() {
        return _specifics.getExtensionName();
    }
    
    protected final Transformer getTransformer() {
        return _transformer;
    }
    
    protected final Document getDocument() {
        return _document;
    }
    
    public DocumentBuilder fetchDocumentBuilder() { 
        return _specifics.getDocumentBuilder();
    }
  
    /**
     * Returns the formatted XML for the given event.
     *
     * @param event a non-{@code null} event to format.
     * @param setting the event setting.
     * @return this event's XML.
     */
    public abstract Element createEventElement(FabricEvent event, EventSetting setting);
    

    
    /**
     * Appends a new {@link org.w3c.dom.Element} with the given text value.
     *
     * <p>Intended for internal use by its subclasses.
     *
     * @param value text to add (if applicable).
     * @param element parent.
     * @param elementName name of this element.
     * @return a newly added (non-{@code null}) {@link org.w3c.dom.Element} if {@code value} is not
     * {@code null}.
     */
    protected Element appendNewElement(final String value, final Element element, final String elementName) {
        // Uses the namespace taken from the specifics. A null value appends nothing and returns
        // null.
        return appendNewElement(value, element, elementName, getNamespace());
    }
    
    /**
     * Appends a new (namespaced) {@link org.w3c.dom.Element} with the given text value.
     *
     * <p>Intended for internal use by its subclasses.
     *
     * @param value text to add (if applicable).
     * @param element parent.
     * @param elementName name of this element.
     * @param namespace namespace
     * @return a newly added (non-{@code null}) {@link org.w3c.dom.Element} if {@code value} is not
     * {@code null}.
     */
    protected Element appendNewElement(final String value, final Element element, final String elementName, final String namespace) {
        // Null means no element: nothing is appended and the caller gets null, so callers must
        // check before using the result.
        if (value == null) {
            return null;
        }
        
        final Element newElement = getDocument().createElementNS(namespace, elementName);
        
        // The raw value becomes the text node; the serializer escapes it on output.
        newElement.appendChild(_document.createTextNode(value));
        element.appendChild(newElement);

        return newElement;
    }

    /**
     * Encodes a {@link String} for safe inclusion in a new XML document. This essentially
     * replaces any characteristic XML characters (e.g. {@code <}) observed in the given
     * {@link String} with character entities corresponding to those characters (e.g. {@code &lt;}.)
     *
     * <p>This is not the same as {@link javax.xml.bind.DatatypeConverter#printString(String)},
     * which simply removes characters which cannot occur in an instance of the {@code xs:string}
     * type.
     *
     * @param value the {@link String} to encode.
     * @return the encoded form.
     * @throws NullPointerException if {@code value} is {@code null}.
     */
    protected static String xmlEncode(final String value) {
        // Do we have to encode it?
        
        int i;
        // This first pass only looks for a character that needs escaping. i stops at its index, or
        // at the length if there is none.
        for (i = 0; i < value.length(); i++) {
            final char c = value.charAt(i);
            if (c == '&' || c == '<' || c == '>' || c == '\'' || c == '"') {
                break;
            }
        }
        // With nothing to escape, including the empty string, the same instance is returned and no
        // copy is made.
        if (i >= value.length()) {
            return value;
        }
        
        // Copy the unchanged prefix, then encode the rest.
        
        final StringBuilder sb = new StringBuilder();
        // Example: "a<b" stops at i = 1, copies "a", then encodes the rest, giving "a&lt;b".
        if (i > 0) {
            sb.append(value, 0, i);
        }
        
        for (; i < value.length(); i++) {
            final char c = value.charAt(i);
            switch (c) {
            case '<':
                sb.append("&lt;");
                break;
            case '>':
                sb.append("&gt;");
                break;
            case '"':
                sb.append("&quot;");
                break;
            case '\'':
                sb.append("&apos;");
                break;
            case '&':
                sb.append("&amp;");
                break;
            default:
                sb.append(c);
                break;
            }
        }

        return sb.toString();
    }
    
    protected CommonBaseEvent prepareCbe(AbstractFabricEvent event) {
       
        // Use the Common Base Event API to generate the event.
        final EventFactory eventFactory = EventFactoryFactory.createEventFactory(getContentHandler());
        final CommonBaseEvent cbe = eventFactory.createCommonBaseEvent();
        
        cbe.setVersion("1.0.1");
        cbe.setCreationTimeAsLong(System.currentTimeMillis());
        // nanoTime orders events created in this JVM. It has no fixed origin, so values from
        // different processes cannot be compared and may be negative.
        cbe.setSequenceNumber(System.nanoTime());

        final ComponentIdentification compId = eventFactory.createComponentIdentification();
        
        // Fills the source component identification and attaches it to the event.
        setupSourceComponent(cbe, compId);

        final Situation situation = eventFactory.createSituation();
        situation.setAvailableSituation("EXTERNAL", "NOT AVAILABLE", "STARTABLE", "FUNCTION_PROCESS");

        cbe.setSituation(situation);
        cbe.setExtensionName(getExtensionName());
        
        cbe.addContextDataElementWithValue("string", "WBIEventVersion", "6.1");
        cbe.addContextDataElementWithValue("string", "WBISESSION_ID", event.getWbiSessionId());
        
        return cbe;
    }


    
    /**
     * Populates a {@link org.eclipse.hyades.logging.events.cbe.ComponentIdentification} object with some settings.
     *
     * @param cbe CBE instance, needed to populate some fields
     * @param compid object whose properties are set.
     */
    private static void setupSourceComponent(final CommonBaseEvent cbe, final ComponentIdentification compid) {

        // A field that is already set keeps its value; only null fields receive the defaults
        // below.
        if (compid.getComponentIdType() == null) {
            compid.setComponentIdType(getSourceComponentIdType());
        }
        if (compid.getComponentType() == null) {
            compid.setComponentType(getSourceComponentType());
        }
        if (compid.getComponent() == null) {
            compid.setComponent(getSourceComponent());
        }
        // The sub-component is always overwritten, even if it was already set.
        compid.setSubComponent(getSourceSubComponent()); // cannot override

        if (compid.getLocationType() == null) {
            compid.setLocationType(getSourceLocationType());
        }
        if (compid.getLocation() == null) {
            compid.setLocation(getSourceLocation());
        }
        if (compid.getInstanceId() == null) {
            compid.setInstanceId(getSourceInstanceId());
        }
        if (compid.getExecutionEnvironment() == null) {
            compid.setExecutionEnvironment(getSourceExecutionEnvironment());
        }
        if (compid.getProcessId() == null) {
            compid.setProcessId(getSourceProcessId());
        }
        if (compid.getThreadId() == null) {
            compid.setThreadId(getSourceThreadId());
        }

        // Attached only after every field has been filled.
        cbe.setSourceComponentId(compid);
    }
    
    /** Magic sub-component value as per Common Base Event Meta Descriptions. */
    private static final String FABRIC_SUB_COMPONENT = "CWNFR";
    
    /** URI signifying the Fabric product as the source component of an event. */
    private static final String FABRIC_COMPONENT_TYPE = "http://www.ibm.com/xmlns/prod/websphere/fabric";

    /**
     * Magic value for "sub component" as defined by the CBE Meta Description.
     *
     * @return the value for this field.
     */
    private static String getSourceSubComponent() {
        return clipString(FABRIC_SUB_COMPONENT, 512);
    }

    /**
     * Returns the component ID type.
     *
     * @return the value for this field, up to 32 characters long.
     */
    private static String getSourceComponentIdType() {
        return clipString("ProductName", 32);
    }

    /**
     * Returns the component type.
     *
     * @return the value for this field, up to 512 characters long.
     */
    private static String getSourceComponentType() {
        return clipString(FABRIC_COMPONENT_TYPE, 512);
    }

    /**
     * Returns the component name and version.
     *
     * @return the value for this field, up to 256 characters long.
     */
    private static String getSourceComponent() {
        // The version id is appended after "WBSF#", and the whole string is clipped to 256
        // characters.
        return clipString("WBSF#" + RasHelper.getVersionId(), 256);
    }

    /**
     * Returns the component location type.
     *
     * @return the value for this field, up to 32 characters long.
     */
    private static String getSourceLocationType() {
        return clipString("Hostname", 32);
    }


    /**
     * Returns this host's name.
     *
     * @return the value for this field, up to 256 characters long.
     */
    private static String getSourceLocation() {
        return clipString(getHostAddress(), 256);
    }

    /**
     * Returns the component instance ID.
     *
     * @return the value for this field, up to 128 characters long.
     */
    private static String getSourceInstanceId() {
        return clipString(RasHelper.getServerName(), 128);
    }

    /**
     * Returns the component execution environment.
     *
     * @return the value for this field, up to 256 characters long.
     */
    private static String getSourceExecutionEnvironment() {
        return clipString(getOsEnv(), 256);
    }

    /**
     * Returns the process ID.
     *
     * @return the value for this field, up to 64 characters long.
     */
    private static String getSourceProcessId() {
        return clipString(RasHelper.getProcessId(), 64);
    }

    /**
     * Returns the thread ID.
     *
     * @return the value for this field, up to 64 characters long.
     */
    private static String getSourceThreadId() {
        return clipString(getThreadId(), 64);
    }

    /**
     * s must be non-null. Example: "ProductName" (11 characters) is returned unchanged under a
     * limit of 32; a longer string keeps only its first size characters.
     */
    private static String clipString(final String s, final int size) {

       return (s.length() > size) ? s.substring(0, size) : s;
    }

    /**
     * Example: a name "java.lang.ThreadGroup[name=main,maxpri=10]" becomes "main,maxpri=10".
     */
    private static String getThreadId() {
        final Thread t = Thread.currentThread();
        String ret = t.getName();
        if (ret.startsWith("java.lang.ThreadGroup[")) {
            // 22 is the length of "java.lang.ThreadGroup[". The last character, taken as the
            // closing bracket, is dropped.
            ret = ret.substring(22, ret.length() - 1);
        }
        if (ret.startsWith("name=")) {
           ret = ret.substring(5);
        }
        return ret;
    }

    private static String getOsEnv() {
        // Computed on first use and kept in a static field for the life of the class.
        if (_osEnv == null) {
            try {
                // Result format: os.name[os.arch]#os.version.
                _osEnv = new String(System.getProperty("os.name") + "[" +
                                    System.getProperty("os.arch") + "]#" +
                                    System.getProperty("os.version"));
            }
            catch (final SecurityException e) {
                // The system properties cannot be read; fall back to a placeholder.
                _osEnv = "<unknown>";
            }
        }
        return _osEnv;
    }
    
    private static String _osEnv;

    private static String getHostAddress() {
        // The host name is looked up once and cached. The "<unknown>" fallback is cached too, so a
        // failed lookup is never retried.
        if (_hostname == null) {
            try {
                final InetAddress localAddr = InetAddress.getLocalHost();
                // Resolving the canonical name may need a reverse name-service lookup, which can
                // be slow; caching means this cost is paid at most once.
                _hostname = localAddr.getCanonicalHostName();
            }

            catch (final UnknownHostException e) {
                _hostname = "<unknown>";
            }
        }
        return _hostname;
    }

    private static String _hostname;
 
}
