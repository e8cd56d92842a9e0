package com.galvofen.fabric.xml;

import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.stream.XMLStreamException;

/**
 * Provides functionality required for nodes on an XML document.
 */
public interface XmlNode extends XmlSerializable {

    /**
     * Reads in the data for this node from an XML document stream.
     * @param stream The XML document stream.
     * @throws XmlException This exception is thrown if an error occurs while reading the
     * XML document.
     * @throws XMLStreamException This exception is thrown if an error occurs when reading
     * the XML document.
     */
    void read(InputStream stream) throws XmlException, XMLStreamException;
    
    /**
     * Writes data for this object to a stream.
     * @param stream The stream.
     * @throws XmlException This exception is thrown if an error occurs while writing data for
     * this object to the stream.
     * @throws XMLStreamException This exception is thrown if an error occurs when writing the
     * data stream.
     */
    void write(OutputStream stream) throws XmlException, XMLStreamException;
}
