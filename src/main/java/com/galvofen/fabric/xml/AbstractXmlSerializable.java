package com.galvofen.fabric.xml;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * Abstract implementation of an XML Serializable object.
 * Note that this implementation disables default methods, so subclass
 * implementations must override the ones used. Refer to the list
 * in <code>XmlSerializable</code> to determine which methods should
 * be disabled.
 */
public abstract class AbstractXmlSerializable implements XmlSerializable
{
    /**
     * This factory is shared with subclasses through getXmlDocumentFactory, and every element the
     * helpers below create comes from it.
     */
    private XmlDocumentFactory _factory;

    /**
     * Constructor specifies the XML factory that the object should use.
     */
    public AbstractXmlSerializable(XmlDocumentFactory factory) {
        _factory = factory;
    }
    
    protected XmlDocumentFactory getXmlDocumentFactory() {
        return _factory;
    }

    /**
     * All four read and write methods throw UnsupportedOperationException, so a subclass supports
     * only the formats whose methods it overrides.
     */
    public void read(XmlElement source) throws XmlException {
        throw new UnsupportedOperationException();
    }

    public void read(XMLStreamReader source) throws XmlException, XMLStreamException {
        throw new UnsupportedOperationException();
    }

    public void write(XmlElement target) throws XmlException {
        throw new UnsupportedOperationException();
    }

    public void write(XMLStreamWriter target) throws XmlException, XMLStreamException {
        throw new UnsupportedOperationException();
    }
    
    /**
     * This method creates an <code>XmlElement</code>, and writes the data for
     * the specified <code>XmlSerializable</code> to that element. It then appends
     * the created element to the specified parent element.
     * @param xml The data structure to write and append.
     * @param parent The element to write to.
     * @return The newly created element.
     * @throws XmlException This exception is thrown if an error occurs when writing
     * the given <code>XmlSerializable</code>.
     */
    protected XmlElement writeAndAppend(XmlSerializable xml, XmlElement parent) throws XmlException {
        // The element is filled before it is attached, so if xml.write throws, parent is left
        // unchanged.
        XmlElement element = _factory.createElement();
        xml.write(element);
        parent.addChildElement(element);
        return element;
    }
    
    /**
     * Creates a simple element with the specified name and value, and
     * appends it to the specified parent element.
     * @param name The name of the element.
     * @param value The value of the element.
     * @param parent The element to append to.
     * @return The newly created element.
     */
    protected XmlElement createAndAppend(QName name, String value, XmlElement parent) {
        XmlElement element = _factory.createElement(name);
        element.setText(value);
        parent.addChildElement(element);
        return element;
    }

    /**
     * Moves the cursor in our passed reader to the next child element and returns true. If no
     * child elements are available then it moves the cursor to the end tag of the current
     * element and returns false.
     * 
     * <p>Design note: this lets a read method process child elements directly from a reader,
     * which is more efficient than copying the reader content into a DOM first.</p>
     *  
     * @param reader 
     * @return <code>true</code> if there is another child element to process. <code>false</code>
     * if the end tag of the current element was reached.
     * @throws XMLStreamException
     */
    protected boolean nextChildElement(XMLStreamReader reader) throws XMLStreamException {
        // Call this while the reader sits on the parent's start tag, or on the end tag of a child
        // just read. Since every start tag returns at once, the first end tag reached is the parent's.
        while(reader.hasNext()) {
            int event = reader.next();
            // Any start tag counts as a child, and text and comments are skipped. Nested content
            // is not skipped over, so each child's read must consume everything up to its own end
            // tag before the next call.
            if (event == XMLStreamConstants.START_ELEMENT) {
                return true;
            }
            else if (event == XMLStreamConstants.END_ELEMENT) {
                // we are done with our element so return false
                return false;
            }
        }
        // This is reached only when the stream ends without the matching end tag.
        return false;
    }
    
    
}
