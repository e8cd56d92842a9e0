package com.galvofen.fabric.xml;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * This interface is to be implemented by classes which need to be serialized
 * to an XML document, or constructed in whole (or in part) from an XML document.
 * 
 * <p>By default, an <code>XmlSerializable</code> will expect each implementation
 * to implement either the <code>StAX</code> or the <code>DOM</code>
 * read/write methods below. In some cases however, implementations may wish
 * to disable certain methods.</p>
 * 
 * <ul>
 * <li>Implementations which want to be compatible with both StAX and DOM should implement all
 * methods</li>
 * <li>Implementations which want to only support a particular XML format should indicate this using 
 * class level documentation and only implement the methods in the desired format.</li> 
 * <li>XML serializers which only support certain formats (say StAX) should throw
 * an <code>UnsupportedOperationException</code>
 * for unsupported methods.</li>
 * <li>Implementations which grow over time should
 * clearly document which version of the API method was implemented.</li>
 * </ul>
 *
 */
public interface XmlSerializable {

    /**
     * Populates this element's properties from a DOM Element or Element structure
     * representing this node.
     * @param source The element to copy the properties from.
     * @throws XmlException This exception is thrown if an error occurs while
     * parsing the data in the element.
     */
    void read(XmlElement source) throws XmlException;

    /**
     * Populates this element's properties from a <code>StAX</code> source.
     * The caller is responsible for moving the <code>XMLStreamReader</code> to the 
     * element which is appropriate for parsing by this object. For example, if the
     * implementing object is parsing a <code>com.galvofen.transform.Map</code> then
     * the reader must be positioned on the appropriate &lt;Map&gt; element. When this
     * method returns, the reader will be positioned on the last item of the appropriate
     * type (for a Map this would be the corresponding &lt;/Map&gt; element).
     * @param source The stream to copy the properties from.
     * @throws XmlException This exception is thrown if an error occurs while
     * parsing the XML.
     */
    void read(XMLStreamReader source) throws XmlException, XMLStreamException;

    /**
     * Writes this element's properties to a DOM Document or Element structure
     * to represent this node.
     * @param target The element to write the properties to.
     * @throws XmlException This exception is thrown if an error occurs while
     * writing the data to the element.
     */
    void write(XmlElement target) throws XmlException;

    /**
     * Writes this element to the underlying <code>XMLStreamWriter</code>.
     * @param target The <code>XMLStreamWriter</code> to write data to.
     * @throws XmlException This exception is thrown if an error occurs when
     * writing the data to the writer.
     */
    void write(XMLStreamWriter target) throws XmlException, XMLStreamException;
}
