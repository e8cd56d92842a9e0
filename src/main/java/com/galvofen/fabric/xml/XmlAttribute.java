package com.galvofen.fabric.xml;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Specifies attribute functionality required for reading, writing, manipulating,
 * and managing XML attributes.
 */
public interface XmlAttribute {
    
    /**
     * Retrieves the qualified name of the attribute.
     * @return The qualified name.
     */
    QName getName();
    
    /**
     * Retrieves the value of the attribute.
     * @return The value.
     */
    String getValue();
    
    /**
     * Writes this attribute to a stream.
     * @param writer The stream.
     * @throws XMLStreamException This exception is thrown if an error occurs during
     * the write operation.
     */
    void write(XMLStreamWriter writer) throws XMLStreamException;
}
