/*
 * Keeps a SOAP 1.1 envelope as a namespace-aware DOM document that starts with only a Body under
 * the Envelope, and lets callers append body elements, write or read one fault, keep MIME headers,
 * and write or parse the whole envelope. Every body access goes through getBody, which looks up
 * the Body of whichever document is current, so after readFrom swaps the document all later calls
 * see the parsed envelope. setFault first empties the body, and getFault only recognises a Fault
 * that is the first body element.
 */
package org.soapfabric.core;

import com.galvofen.fabric.xml.soap11.SOAPConstants;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * A SOAP message held as a DOM envelope with an empty header and a body.
 */
public class SOAPMessageImpl implements SOAPMessage {

    private static final String ENVELOPE_NS = SOAPConstants.NS_SOAP11;
    private static final String PREFIX = SOAPConstants.PREFIX_SOAP11;

    /**
     * Insertion-ordered, so getMimeHeaders lists headers in the order they were first set; setting
     * a name again replaces its value but keeps its position.
     */
    private final Map<String, String> _mimeHeaders = new LinkedHashMap<String, String>();
    /**
     * Replaced as a whole by readFrom; the other methods always work on the current document.
     */
    private Document _envelope;

    public SOAPMessageImpl() {
        _envelope = newDocumentBuilder().newDocument();
        Element env = _envelope.createElementNS(ENVELOPE_NS, PREFIX + ":Envelope");
        // Puts the prefix binding on the root as an attribute, so the written envelope declares it
        // and the Body and Fault elements created with the same prefix resolve under it.
        env.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns:" + PREFIX, ENVELOPE_NS);
        env.appendChild(_envelope.createElementNS(ENVELOPE_NS, PREFIX + ":Body"));
        _envelope.appendChild(env);
    }

    public void addBodyElement(Element element) {
        // A deep import copies the element and its subtree into this document; appending a node
        // owned by another document would raise a DOM wrong-document error.
        getBody().appendChild(_envelope.importNode(element, true));
    }

    public Element getFirstBodyElement() {
        // Skips whitespace text and comments, so indentation in a parsed envelope does not hide
        // the first element.
        for (Node n = getBody().getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                return (Element) n;
            }
        }
        return null;
    }

    public void setFault(SOAPFault fault) {
        Element body = getBody();
        // Removes every child, text included, so the fault becomes the body's only content and
        // getFault finds it first.
        while (body.getFirstChild() != null) {
            body.removeChild(body.getFirstChild());
        }
        Element f = _envelope.createElementNS(ENVELOPE_NS, PREFIX + ":Fault");
        // The fault children are made without a namespace by addChild; child() accepts
        // un-namespaced names, so getFault finds them again.
        Element code = addChild(f, "faultcode", null);
        QName qn = fault.getFaultCode();
        // A code without a namespace is written as its bare local part; otherwise it is written as
        // prefix:local, with the binding declared on faultcode itself. A code with namespace N,
        // local part Oops and no prefix becomes "ns:Oops" with xmlns:ns set to N.
        if (qn.getNamespaceURI().length() == 0) {
            code.setTextContent(qn.getLocalPart());
        } else {
            String prefix = qn.getPrefix().length() == 0 ? "ns" : qn.getPrefix();
            code.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns:" + prefix, qn.getNamespaceURI());
            code.setTextContent(prefix + ":" + qn.getLocalPart());
        }
        // The faultstring element is always written, so a null text becomes an empty element.
        addChild(f, "faultstring", fault.getFaultString() == null ? "" : fault.getFaultString());
        // faultactor is left out when null, and getFault then reads it back as null.
        if (fault.getFaultActor() != null) {
            addChild(f, "faultactor", fault.getFaultActor());
        }
        body.appendChild(f);
    }

    public SOAPFault getFault() {
        Element f = getFirstBodyElement();
        // Only a Fault in the envelope namespace that comes first in the body counts; one placed
        // after another body element is not found.
        if (f == null || !ENVELOPE_NS.equals(f.getNamespaceURI()) || !"Fault".equals(f.getLocalName())) {
            return null;
        }
        Element codeElem = child(f, "faultcode");
        // Without a faultcode element the code is an empty QName rather than null.
        QName code = new QName("");
        if (codeElem != null) {
            String text = codeElem.getTextContent().trim();
            int colon = text.indexOf(':');
            if (colon < 0) {
                code = new QName(text);
            } else {
                String prefix = text.substring(0, colon);
                // Resolves the prefix against the declarations in scope at faultcode. For
                // "soap:Server" with soap bound to the envelope namespace, the result is that
                // namespace, local part Server, prefix soap. An undeclared prefix gives an empty
                // namespace but keeps the prefix.
                String ns = codeElem.lookupNamespaceURI(prefix);
                code = new QName(ns == null ? "" : ns, text.substring(colon + 1), prefix);
            }
        }
        return new SOAPFault(code, text(child(f, "faultstring")), text(child(f, "faultactor")));
    }

    public void setMimeHeader(String name, String value) {
        _mimeHeaders.put(name, value);
    }

    public Map<String, String> getMimeHeaders() {
        return Collections.unmodifiableMap(_mimeHeaders);
    }

    public void writeTo(OutputStream out) throws IOException {
        try {
            // The identity transform copies the DOM unchanged with UTF-8 declared; failures
            // surface as IOException so callers handle one exception type.
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            t.transform(new DOMSource(_envelope), new StreamResult(out));
        } catch (TransformerException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    public void readFrom(InputStream in) throws IOException {
        Document doc;
        try {
            doc = newDocumentBuilder().parse(in);
        } catch (SAXException e) {
            // SOAPServer turns this IOException into a Client fault whose text is this message.
            throw new IOException("Not a SOAP message: " + e.getMessage(), e);
        }
        Element root = doc.getDocumentElement();
        // The root must be an Envelope in the SOAP 1.1 namespace with a Body child. Because
        // _envelope is assigned only after these checks, a rejected stream leaves the previous
        // envelope in place.
        if (!ENVELOPE_NS.equals(root.getNamespaceURI()) || !"Envelope".equals(root.getLocalName())
                || child(root, "Body") == null) {
            throw new IOException("Not a SOAP 1.1 envelope: {" + root.getNamespaceURI() + "}"
                + root.getLocalName());
        }
        _envelope = doc;
    }

    private Element getBody() {
        return child(_envelope.getDocumentElement(), "Body");
    }

    private Element addChild(Element parent, String name, String text) {
        Element e = _envelope.createElement(name);
        if (text != null) {
            e.setTextContent(text);
        }
        parent.appendChild(e);
        return e;
    }

    /** The first child element with the local name, in the envelope namespace or in none. */
    private static Element child(Element parent, String localName) {
        // A child in any other namespace is skipped, so a foreign Body or faultcode is treated as
        // absent.
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && localName.equals(n.getLocalName())
                    && (n.getNamespaceURI() == null || ENVELOPE_NS.equals(n.getNamespaceURI()))) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String text(Element e) {
        return e == null ? null : e.getTextContent();
    }

    private static DocumentBuilder newDocumentBuilder() {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            // Without namespace awareness, getNamespaceURI and getLocalName would return null, and
            // every envelope and fault check above would fail.
            f.setNamespaceAware(true);
            // SOAP messages carry no document type declaration
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            return f.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            // Configuration failures become unchecked, so the constructor declares no checked
            // exception and readFrom reports only IOException.
            throw new IllegalStateException(e);
        }
    }
}
