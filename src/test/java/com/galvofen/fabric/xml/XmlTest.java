/*
 * Exercises the XML document model through one XmlReadWrite: it builds a document with its
 * factory, writes it to text and parses it back, reads from a classpath resource, a file and a
 * stream, and parses a lone element and then edits it. The round-trip checks compare toXmlString
 * output, so a change in escaping, namespace handling or child order shows up as a text mismatch.
 * JUnit creates a new instance for each test, so each test gets its own reader.
 */
package com.galvofen.fabric.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galvofen.fabric.xml.conv.XmlReadWrite;
import com.galvofen.fabric.xml.soap11.SOAPConstants;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Iterator;

import javax.xml.namespace.QName;

import org.junit.Test;

public class XmlTest {
    /**
     * The namespace of the token element and its ValueType attribute in the resource envelope.
     */
    private static final String WSSE =
        "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
    private static final String RESOURCE = "com/galvofen/fabric/xml/envelope.xml";

    private final XmlReadWrite _rw = new XmlReadWrite();

    /**
     * Encodes the text as UTF-8 and parses it with the same reader, so anything the tests write
     * can be checked by reading it back.
     */
    private XmlDocument reparse(String xml) throws Exception {
        return _rw.readFromStream(new ByteArrayInputStream(xml.getBytes("UTF-8")));
    }

    @Test
    public void buildWriteAndParseBack() throws Exception {
        XmlDocumentFactory f = _rw.getDocumentFactory();
        XmlDocument doc = f.createDocument();
        XmlElement root = f.createElement(new QName("urn:a", "root", "a"));
        doc.setRootElement(root);
        // No prefix is given for this namespace, so the round trip checks that the element still
        // comes back under that namespace.
        XmlElement child = f.createElement(new QName("urn:b", "child"));
        child.setAttributeValue(new QName("urn:a", "kind", "a"), "k");
        // The '<' in this unqualified attribute must be escaped when written and restored when
        // read.
        child.setAttributeValue(new QName("plain"), "1 < 2");
        // A namespaced attribute with no prefix given. It is read back under its namespace alone.
        child.setAttributeValue(new QName("urn:a", "unprefixed"), "u");
        child.setText("x & y");
        root.addChildElement(child);
        // A comment is a child node but not an element, so getChildElementCount below gives 2
        // (child and empty), not 3.
        root.addChildNode(f.createComment("note"));
        root.addChildElement(f.createElement(new QName("urn:a", "empty", "a")));

        String xml = doc.toXmlString();
        // Counts XML declarations. Splitting on the declaration gives one more piece than there
        // are matches: text that starts with one declaration splits into an empty piece and the
        // rest, and 2 - 1 = 1.
        assertEquals(xml, 1, xml.split("<\\?xml").length - 1);
        XmlElement back = reparse(xml).getRootElement();
        assertEquals(root.getName(), back.getName());
        assertEquals(2, back.getChildElementCount());
        XmlElement c = back.getFirstChildElement();
        assertEquals(new QName("urn:b", "child"), c.getName());
        // The lookup name carries no prefix. QName equality compares only the namespace and the
        // local part, so it matches the attribute written with prefix a.
        assertEquals("k", c.getAttributeValue(new QName("urn:a", "kind")));
        assertEquals("1 < 2", c.getAttributeValue(new QName("plain")));
        assertEquals("u", c.getAttributeValue(new QName("urn:a", "unprefixed")));
        assertEquals("x & y", c.getText());
        // Writing the reparsed document again must give the same text, so the output is stable
        // over a round trip.
        assertEquals(xml, reparse(xml).toXmlString());
    }

    @Test
    public void readsFromResourceFileAndStream() throws Exception {
        XmlDocument doc = _rw.readFromResource(getClass().getClassLoader(), RESOURCE);
        // An absent resource yields null rather than an exception.
        assertNull(_rw.readFromResource(getClass().getClassLoader(), "no/such.xml"));
        XmlElement envelope = doc.getRootElement();
        assertEquals(SOAPConstants.ENVELOPE_NAME, envelope.getName());
        // Takes the first element inside the SOAP header, which must be the security element
        // holding the token.
        XmlElement security = envelope.getFirstChildElement(SOAPConstants.HEADER_NAME).getChildElementAt(0);
        XmlElement token = security.getFirstChildElement(new QName(WSSE, "BinarySecurityToken"));
        assertEquals("X509v3", token.getAttributeValue(new QName(WSSE, "ValueType")));
        assertEquals("t1", token.getAttributeValue(new QName("Id")));
        assertEquals("MIIB", token.getText());
        XmlElement order = envelope.getFirstChildElement(SOAPConstants.BODY_NAME).getFirstChildElement();
        XmlElement[] items = order.getChildElements(new QName("urn:shop", "item"));
        assertEquals(2, items.length);
        assertEquals("a & b", items[0].getText());
        // The empty second item has null text, not an empty string.
        assertNull(items[1].getText());

        File file = File.createTempFile("envelope", ".xml");
        try {
            _rw.writeToFile(doc, file);
            assertEquals(doc.toXmlString(), _rw.readFromFile(file).toXmlString());
        } finally {
            file.delete();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        _rw.writeToStream(doc, out);
        assertEquals(doc.toXmlString(), reparse(out.toString("UTF-8")).toXmlString());
    }

    @Test
    public void elementParsedAloneAndEdited() throws Exception {
        XmlDocumentFactory f = _rw.getDocumentFactory();
        // A comment comes before the root, and the root holds mixed content. parseElement must
        // skip the prolog and return the root element.
        XmlElement e = f.parseElement(new ByteArrayInputStream(
            "<?xml version='1.0'?><!--c--><p:e xmlns:p='urn:p' p:a='1' b='2'>t<x/>u<!--k--><y/></p:e>".getBytes("UTF-8")));
        assertEquals(new QName("urn:p", "e"), e.getName());
        assertEquals(2, e.getAttributeCount());
        // getText joins only the element's own text nodes, "t" and "u", and skips the child
        // elements and the comment.
        assertEquals("tu", e.getText());
        int nodes = 0;
        for (Iterator i = e.getChildNodeIterator(); i.hasNext(); i.next()) {
            nodes++;
        }
        // The five child nodes are the text t, element x, text u, the comment and element y.
        assertEquals(5, nodes);
        e.removeAttribute(new QName("urn:p", "a"));
        e.setAttributeValue(new QName("b"), "3");
        // The expected output shows both old text nodes gone and the new text placed after the
        // remaining children.
        e.setText("v");
        e.removeChildElement(e.getFirstChildElement(new QName("x")));
        // p:a is gone, b holds its new value, x was removed, and the empty y is written with a
        // separate end tag.
        assertEquals("<p:e xmlns:p=\"urn:p\" b=\"3\"><!--k--><y></y>v</p:e>", e.toXmlString());
    }
}
