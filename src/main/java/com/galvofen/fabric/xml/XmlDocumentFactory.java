package com.galvofen.fabric.xml;

import java.io.InputStream;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Factory class for creating and parsing XML Documents, Elements, XmlAttribute, XmlText, and Comments
 */
public abstract class XmlDocumentFactory {
    
    /**
     * Both stay null until they are set. Nodes copy them in their constructors, so they must be
     * set before any node is created or parsed. XmlReadWrite sets them right after creating the
     * factory.
     */
    protected XMLInputFactory _inputFactory;
    protected XMLOutputFactory _outputFactory;
    
    /**
     * Create an empty document
     * @return
     */
    public abstract XmlDocument createDocument();

    /**
     * Create an unnamed element
     * @return
     */
    public abstract XmlElement createElement();
    
    /**
     * Create a named element
     * @param name
     * @return
     */
    public abstract XmlElement createElement(QName name);
    
    /**
     * Create a named attribute
     * @param name
     * @return
     */
    public abstract XmlAttribute createAttribute(QName name);
    
    /**
     * Create a named attribute with a value
     * @param name
     * @param value
     * @return
     */
    public abstract XmlAttribute createAttribute(QName name, String value);
    
    /**
     * Create a text node
     * @param value
     * @return
     */
    public abstract XmlText createText(String value);
    
    /**
     * Create a comment 
     * @param comment
     * @return
     */
    public abstract XmlComment createComment(String comment);
    
    /**
     * Convenience method to allow parsing from a raw XML stream
     * @param stream
     * @return
     */
    public abstract XmlDocument parseDocument(InputStream stream) throws XmlException, XMLStreamException;
    
    /**
     * Convenience method to allow parsing from an existing reader
     * @param reader
     * @return
     */
    public abstract XmlDocument parseDocument(XMLStreamReader reader) throws XmlException, XMLStreamException;

    /**
     * Convenience method to allow parsing from a raw XML stream containing a single element
     * @param stream
     * @return
     */
    public abstract XmlElement parseElement(InputStream stream) throws XmlException, XMLStreamException;
    
    /**
     * Convenience method to allow parsing from an existing reader
     * @param reader
     * @return
     */
    public abstract XmlElement parseElement(XMLStreamReader reader) throws XmlException, XMLStreamException;
    
    public XMLInputFactory getInputFactory() {
        return _inputFactory;
    }
    
    public XMLOutputFactory getOutputFactory() {
        return _outputFactory;
    }
    
    /**
     * Replacing a factory here does not reach nodes already built, since each node keeps the
     * instance it copied at construction.
     */
    public void setInputFactory(XMLInputFactory factory) {
        _inputFactory = factory;
    }
    
    public void setOutputFactory(XMLOutputFactory factory) {
        _outputFactory = factory;
    }
}
