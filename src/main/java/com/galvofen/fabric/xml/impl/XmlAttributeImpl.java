/*
 * Holds an attribute whose name is fixed at construction and whose value only code in this package
 * can change, and writes it with the StAX overload that matches its QName.
 */
package com.galvofen.fabric.xml.impl;

import com.galvofen.fabric.xml.XmlAttribute;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

class XmlAttributeImpl implements XmlAttribute {
    
    private final QName _name;
    private String _value;
    
    XmlAttributeImpl(QName name) {
        _name = name;
    }
    
    XmlAttributeImpl(QName name, String value) {
        _name = name;
        _value = value;
    }

    public QName getName() {
        return _name;
    }

    public String getValue() {
        return _value;
    }
    
    void setValue(String value) {
        _value = value;
    }

    public void write(XMLStreamWriter writer) throws XMLStreamException {
        // QName gives an empty string for a missing prefix or namespace, so QName("urn:a","id")
        // skips the prefix form and takes the namespace form, while a bare QName("id") falls
        // through to the local name alone.
        if (!_name.getPrefix().isEmpty())
            writer.writeAttribute(_name.getPrefix(), _name.getNamespaceURI(), _name.getLocalPart(), _value);
        else if (!_name.getNamespaceURI().isEmpty())
            writer.writeAttribute(_name.getNamespaceURI(), _name.getLocalPart(), _value);
        else
            writer.writeAttribute(_name.getLocalPart(), _value);
    }
}
