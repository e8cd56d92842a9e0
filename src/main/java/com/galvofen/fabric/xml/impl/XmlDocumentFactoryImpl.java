/*
 * Builds the package's node classes, passing itself into documents, elements, text and comments.
 * AbstractXmlNode copies this factory's input and output factories when a node is constructed, so
 * setInputFactory and setOutputFactory must be called before nodes are created; nodes built
 * earlier keep the factories they were given. Each parse method creates an empty node and hands
 * the input to that node's read method.
 */
package com.galvofen.fabric.xml.impl;

import com.galvofen.fabric.xml.XmlAttribute;
import com.galvofen.fabric.xml.XmlComment;
import com.galvofen.fabric.xml.XmlDocument;
import com.galvofen.fabric.xml.XmlDocumentFactory;
import com.galvofen.fabric.xml.XmlElement;
import com.galvofen.fabric.xml.XmlException;
import com.galvofen.fabric.xml.XmlText;

import java.io.InputStream;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class XmlDocumentFactoryImpl extends XmlDocumentFactory {
    
    public XmlDocument createDocument() {
        return new XmlDocumentImpl(this);
    }

    /**
     * The name stays null until set, or until a read fills it in.
     */
    public XmlElement createElement() {
        return new XmlElementImpl(this, null);
    }

    public XmlElement createElement(QName name) {
        return new XmlElementImpl(this, name);
    }

    /**
     * Attributes take no factory, since they never create readers or writers.
     */
    public XmlAttribute createAttribute(QName name) {
        return new XmlAttributeImpl(name);
    }

    public XmlAttribute createAttribute(QName name, String value) {
        return new XmlAttributeImpl(name, value);
    }

    public XmlText createText(String text) {
        return new XmlTextImpl(this, text);
    }

    public XmlComment createComment(String comment) {
        return new XmlCommentImpl(this, comment);
    }

    /**
     * The node's read builds and closes its own reader over the stream, but the stream itself
     * stays open for the caller to close.
     */
    public XmlDocument parseDocument(InputStream stream) throws XmlException, XMLStreamException {
        XmlDocument d = createDocument();
        d.read(stream);
        return d;
    }

    public XmlDocument parseDocument(XMLStreamReader reader) throws XmlException, XMLStreamException {
        XmlDocument d = createDocument();
        d.read(reader);
        return d;
    }

    public XmlElement parseElement(InputStream stream) throws XmlException, XMLStreamException {
        XmlElement e = createElement();
        e.read(stream);
        return e;
    }

    /**
     * Under the XmlSerializable contract, the reader must already sit on this element's start tag.
     */
    public XmlElement parseElement(XMLStreamReader reader) throws XmlException, XMLStreamException {
        XmlElement e = createElement();
        e.read(reader);
        return e;
    }
    
}
