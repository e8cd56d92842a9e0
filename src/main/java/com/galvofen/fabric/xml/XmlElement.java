/*
 * Contract for a mutable element node: a qualified name and text, attributes reached by name, by
 * index or by iterator, and children held both as elements and as general nodes. Since it extends
 * XmlNode, one element can also be read from or written to a stream by itself.
 */
package com.galvofen.fabric.xml;

import java.util.Iterator;
import java.util.Set;

import javax.xml.namespace.QName;

/**
 * Interface for an XML element.
 */
public interface XmlElement extends XmlNode {
    
    QName getName();
    
    void setName(QName name);
    
    String getLocalName();
    
    String getNamespaceURI();
    
    String getText();
    
    void setText(String text);
    
    int getAttributeCount();
    
    Set getAttributeNames();
    
    Iterator getAttributeIterator();
    
    XmlAttribute getAttributeAt(int index);
    
    String getAttributeValue(QName name);
    
    void setAttributeValue(QName name, String value);
    
    void removeAttribute(QName name);
    
    int getChildElementCount();
    
    Iterator getChildElementIterator();
    
    XmlElement getFirstChildElement();
    
    XmlElement getFirstChildElement(QName name);
    
    XmlElement getChildElementAt(int index);
    
    XmlElement[] getChildElements(QName name);
    
    void addChildElement(XmlElement element);
    
    void removeChildElement(XmlElement element);
    
    /**
     * Walks children of any XmlNode kind added through addChildNode, not only elements.
     */
    Iterator getChildNodeIterator();
    
    void addChildNode(XmlNode node);
    
    void removeChildNode(XmlNode node);
    
    String toXmlString();

}
