package com.galvofen.fabric.xml.impl;

import com.galvofen.fabric.xml.AbstractXmlSerializable;
import com.galvofen.fabric.xml.XmlDocumentFactory;
import com.galvofen.fabric.xml.XmlException;
import com.galvofen.fabric.xml.XmlNode;

import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

abstract class AbstractXmlNode extends AbstractXmlSerializable implements XmlNode {

    /**
     * These are copied from the document factory at construction, so later setInputFactory or
     * setOutputFactory calls on that factory do not reach this node.
     */
    private final XMLInputFactory _inputFactory;
    private final XMLOutputFactory _outputFactory;
    
    AbstractXmlNode(XmlDocumentFactory factory) {
        super(factory);
        _inputFactory = factory.getInputFactory();
        _outputFactory = factory.getOutputFactory();
    }

    public void read(InputStream inputStream) throws XmlException, XMLStreamException {
        // The reader is closed whether or not read returns normally. Closing it does not close
        // inputStream, which remains the caller's to close.
        XMLStreamReader reader = _inputFactory.createXMLStreamReader(inputStream);
        try {
            read(reader);
        } finally {
            reader.close();
        }
    }

    public void write(OutputStream outputStream) throws XmlException, XMLStreamException {
        XMLStreamWriter writer = _outputFactory.createXMLStreamWriter(outputStream);
        // Only a document writes the start and end document events (and so the declaration).
        // writer.close leaves outputStream open.
        try {
            write(writer);
        } finally {
            writer.close();
        }
    }
    
    protected XMLInputFactory getInputFactory() {
        return _inputFactory;
    }
    
    protected XMLOutputFactory getOutputFactory() {
        return _outputFactory;
    }
}
