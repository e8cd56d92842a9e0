/*
 * Holds one root element together with the XML version and encoding written in the declaration.
 * read records the declaration values and then hands the first start tag to a new element. write
 * emits the declaration, the root and the end of the document in that order.
 */
package com.galvofen.fabric.xml.impl;

import com.galvofen.fabric.xml.XmlDocument;
import com.galvofen.fabric.xml.XmlDocumentFactory;
import com.galvofen.fabric.xml.XmlElement;
import com.galvofen.fabric.xml.XmlException;

import java.io.ByteArrayOutputStream;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

class XmlDocumentImpl extends AbstractXmlNode implements XmlDocument {

    private XmlElement _rootElement;
    private String _version = XmlDocument.DEFAULT_VERSION;
    private String _encoding = XmlDocument.DEFAULT_ENCODING;
    
    XmlDocumentImpl(XmlDocumentFactory factory) {
        super(factory);
    }

    public XmlElement getRootElement() {
        return _rootElement;
    }

    public void setRootElement(XmlElement rootElement) {
        _rootElement = rootElement;
    }
    
    public String getVersion() {
        return _version;
    }

    public void setVersion(String version) {
        _version = version;
    }

    public String getEncoding() {
        return _encoding;
    }

    public void setEncoding(String encoding) {
        _encoding = encoding;
    }

    public void read(XMLStreamReader reader) throws XmlException, XMLStreamException {
        // StAX returns null for an unknown encoding or an undeclared version, and each null is
        // replaced by its default, so both fields end up non-null.
        _encoding = reader.getEncoding();
        if (_encoding == null) {
            _encoding = DEFAULT_ENCODING;
        }
        _version = reader.getVersion();
        if (_version == null) {
            _version = DEFAULT_VERSION;
        }
        // Events before the root, such as comments, are skipped. If no start tag turns up, the
        // root keeps its previous value, which is null on a fresh document.
        while (reader.hasNext()) {
            int event = reader.next();
            if (event == XMLStreamConstants.START_ELEMENT) {
                // The new element reads the whole subtree and fills in its own name. The loop then
                // breaks, so any content after the root is never read.
                _rootElement = new XmlElementImpl(getXmlDocumentFactory(), null);
                _rootElement.read(reader);
                break;
            }
        }
    }

    public void write(XMLStreamWriter writer) throws XmlException, XMLStreamException {
        writer.writeStartDocument(_encoding, _version);
        // The newline puts the root on its own line after the declaration.
        writer.writeCharacters("\n");
        // Requires a root element to have been set or read.
        _rootElement.write(writer);
        writer.writeEndDocument();
    }

    public String toXmlString() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // Goes through AbstractXmlNode.write(OutputStream), which creates and closes a writer
            // around this write.
            write(out);
        } catch (Exception e) {
            // Any failure during writing gives the literal text <error> instead of an exception.
            return "<error>";
        }
        return out.toString();
    }
}
