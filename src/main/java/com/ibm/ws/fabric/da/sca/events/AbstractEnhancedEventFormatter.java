/*
 * Builds the XML of an enhanced fabric event as a DOM element and wraps it in a Common Base Event.
 * format prepares the event and stores the request body in a field. It then appends the element
 * built by createEventElement to the shared document, serializes the document, and attaches the
 * text starting at the first wfe-prefixed tag. createCEIEventWithCommonData reads the stored body,
 * so it embeds the right message only when called during format.
 */
package com.ibm.ws.fabric.da.sca.events;

import com.ibm.ws.fabric.da.api.EventSetting;
import com.ibm.ws.fabric.da.api.PluginSettings;
import com.ibm.ws.fabric.da.sca.events.exception.EventFormatFailedException;
import com.ibm.ws.fabric.da.sca.g11n.DaScaMessages;
import com.ibm.ws.fabric.da.sca.util.SdoUtil;

import commonj.sdo.DataObject;
import commonj.sdo.Property;
import commonj.sdo.Sequence;
import commonj.sdo.helper.XMLHelper;
import commonj.sdo.helper.XSDHelper;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.hyades.logging.events.cbe.CommonBaseEvent;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Formats the events of the 2009 event schema (FabricEvents.xsd): the event point data (event
 * name and nature, session and activities), where and in which contexts the event happened, its
 * outcome, and with a full payload the request message; subclasses append their own elements.
 */
public abstract class AbstractEnhancedEventFormatter extends AbstractEventFormatter {

    /**
     * The prefix of the event's own elements; format also uses it to find where the event element
     * starts in the serialized text.
     */
    private static final String PREFIX = "wfe";

    private static final String WBI_NAMESPACE = "http://www.ibm.com/xmlns/prod/websphere/monitoring/6.1";

    /**
     * The same object as the one passed to the superclass, kept here with its enhanced type to
     * reach the event name, nature and element name.
     */
    private final EnhancedEventSpecifics _enhancedSpecifics;

    /** The request message of the event being formatted (its body element), or null. */
    private DataObject _payload;

    protected AbstractEnhancedEventFormatter(EnhancedEventSpecifics specifics) {
        super(specifics);
        _enhancedSpecifics = specifics;
    }

    /**
     * @return the event's element, holding the data every enhanced event carries
     */
    protected Element createCEIEventWithCommonData(AbstractEnhancedFabricEvent event, EventSetting setting) {
        final Element root = getDocument().createElementNS(getNamespace(), _enhancedSpecifics.getEventElementName());

        // Point data lives in the WBI monitoring namespace with the wbi prefix, apart from the wfe
        // children added to the root.
        final Element pointData = getDocument().createElementNS(WBI_NAMESPACE, "wbi:eventPointData");
        appendNewElement(_enhancedSpecifics.getEventName(), pointData, "wbi:eventName", WBI_NAMESPACE);
        appendNewElement(_enhancedSpecifics.getEventNature(), pointData, "wbi:eventNature", WBI_NAMESPACE);
        appendNewElement(event.getWbiSessionId(), pointData, "wbi:WBISESSION_ID", WBI_NAMESPACE);
        appendNewElement(event.getEcsCurrentId(), pointData, "wbi:ECSCurrentID", WBI_NAMESPACE);
        appendNewElement(event.getEcsParentId(), pointData, "wbi:ECSParentID", WBI_NAMESPACE);
        root.appendChild(pointData);

        appendNewElement(event.getCatalogId(), root, PREFIX + ":catalogId");
        appendNewElement(event.getCatalogVersion(), root, PREFIX + ":catalogVersion");
        appendNewElement(event.getComponent(), root, PREFIX + ":component");
        appendNewElement(event.getPortType(), root, PREFIX + ":portType");
        appendNewElement(event.getOperationName(), root, PREFIX + ":operationName");
        appendNewElement(event.getRootContextId(), root, PREFIX + ":rootContextId");
        appendNewElement(event.getInvocationContextId(), root, PREFIX + ":invocationContextId");
        appendNewElement(event.getParentContextId(), root, PREFIX + ":parentContextId");
        appendNewElement(event.getSuccessOnExit(), root, PREFIX + ":successOnExit");

        // The request message is embedded only for the full-payload setting and only when format
        // received a body; any other setting leaves applicationData out.
        if (EventSetting.EVENT_WITH_FULL_PAYLOAD == setting && null != _payload) {
            final Element applicationData = getDocument().createElementNS(WBI_NAMESPACE, "wbi:applicationData");
            // importNode copies the element parsed in its own document into this formatter's
            // document, because DOM refuses to append a node owned by another document.
            applicationData.appendChild(getDocument().importNode(payloadElement(_payload), true));
            root.appendChild(applicationData);
        }
        return root;
    }

    /**
     * @param options the request message's body element
     */
    public CommonBaseEvent format(final AbstractFabricEvent event, final PluginSettings pluginSettings,
            final DataObject options) throws EventFormatFailedException {
        if (event == null) {
            throw new IllegalArgumentException("Null argument");
        }
        final CommonBaseEvent cbe = prepareCbe(event);
        // Stored before the element is built so that createCEIEventWithCommonData, reached through
        // createEventElement, can embed it.
        _payload = options;
        try {
            getDocument().appendChild(createEventElement(event, pluginSettings.getEventSetting()));
            final ByteArrayOutputStream output = new ByteArrayOutputStream();
            getTransformer().transform(new DOMSource(getDocument()), new StreamResult(output));
            final String xml = output.toString("UTF-8");
            // The serialized text may start with an XML declaration, so only the text from the
            // first wfe tag is attached. If no such tag exists, indexOf gives -1, substring
            // throws, and the catch below wraps the failure.
            cbe.addAny(xml.substring(xml.indexOf("<" + PREFIX + ":")));
            return cbe;
        } catch (EventFormatFailedException e) {
            throw e;
        } catch (Exception e) {
            throw new EventFormatFailedException(DaScaMessages.getString("DOC_TRANSFORM_FAILED"), e);
        }
    }

    /**
     * @return the first element of the body element's content as a DOM element (the whole body
     *   element when it holds none)
     */
    private static Element payloadElement(final DataObject body) throws EventFormatFailedException {
        // These defaults save the whole body as an element named body with no namespace. They
        // apply when the body's first sequence is missing or empty, or starts with a plain value.
        DataObject payload = body;
        String uri = null;
        String name = "body";
        final Sequence content = SdoUtil.extractFirstSequence(body);
        // For a body whose content begins with an order element, the order data object is saved
        // under that element's own name and namespace.
        if (null != content && content.size() > 0 && content.getValue(0) instanceof DataObject) {
            final Property element = content.getProperty(0);
            payload = (DataObject) content.getValue(0);
            uri = XSDHelper.INSTANCE.getNamespaceURI(element);
            name = element.getName();
        }
        try {
            final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            // The data object is saved to XML text and parsed back with a namespace-aware parser,
            // so the element keeps its namespaces when it is imported into the event document.
            return factory.newDocumentBuilder().parse(new InputSource(new StringReader(
                XMLHelper.INSTANCE.save(payload, uri, name)))).getDocumentElement();
        } catch (Exception e) {
            // Any failure in saving or parsing becomes the same DOC_CREATION_FAILED error.
            throw new EventFormatFailedException(DaScaMessages.getString("DOC_CREATION_FAILED"), e);
        }
    }
}
