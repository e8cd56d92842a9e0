/*
 * Models an XML element in memory and moves it to and from StAX streams. read fills the name,
 * namespace declarations, attributes and children from an XMLStreamReader, recursing into child
 * elements and merging adjacent text events. write sends the same structure to an XMLStreamWriter,
 * adding only the namespace declarations the writer's scope lacks. Text, comments and child
 * elements share one ordered child list, so getText and the element-only views filter it on each
 * call. read clears all state first, so one instance can be filled again.
 */
package com.galvofen.fabric.xml.impl;

import com.galvofen.fabric.xml.XmlAttribute;
import com.galvofen.fabric.xml.XmlComment;
import com.galvofen.fabric.xml.XmlDocumentFactory;
import com.galvofen.fabric.xml.XmlElement;
import com.galvofen.fabric.xml.XmlEncodingConstants;
import com.galvofen.fabric.xml.XmlException;
import com.galvofen.fabric.xml.XmlNode;
import com.galvofen.fabric.xml.XmlText;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.NamespaceContext;
import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * An element: a name, attributes in document order, the namespace declarations read with it, and
 * child nodes (elements, text and comments) in document order.
 */
class XmlElementImpl extends AbstractXmlNode implements XmlElement {

    /**
     * Null for a child that a parent's read has just built, until its own read sets it;
     * getLocalName and getNamespaceURI guard against that.
     */
    private QName _name;
    private final List<XmlAttributeImpl> _attributes = new ArrayList<XmlAttributeImpl>();
    /**
     * Elements, text and comments are interleaved here in document order; every child view in this
     * class is derived from this one list.
     */
    private final List<XmlNode> _children = new ArrayList<XmlNode>();
    /**
     * Prefix ("" for the default namespace) to namespace uri, as declared on the element read.
     */
    private final Map<String, String> _namespaces = new LinkedHashMap<String, String>();

    XmlElementImpl(XmlDocumentFactory factory, QName name) {
        super(factory);
        _name = name;
    }

    public QName getName() {
        return _name;
    }

    public void setName(QName name) {
        _name = name;
    }

    public String getLocalName() {
        return _name == null ? null : _name.getLocalPart();
    }

    public String getNamespaceURI() {
        return _name == null ? null : _name.getNamespaceURI();
    }

    /**
     * The text children (comments left out) joined, or null when there is none.
     */
    public String getText() {
        // Stays null until the first text child, so an element with no text gives null, not an
        // empty string; children "a", a comment, then "b" give "ab".
        StringBuffer text = null;
        for (XmlNode child : _children) {
            if (isText(child)) {
                text = (text == null ? new StringBuffer() : text).append(((XmlText) child).getText());
            }
        }
        return text == null ? null : text.toString();
    }

    /**
     * Replaces the text children with one holding the text; null leaves none.
     */
    public void setText(String text) {
        // Removes every text child wherever it stands, so mixed content loses its positions: the
        // new text is appended after all child elements and comments.
        for (Iterator<XmlNode> i = _children.iterator(); i.hasNext();) {
            if (isText(i.next())) {
                i.remove();
            }
        }
        if (text != null) {
            _children.add(getXmlDocumentFactory().createText(text));
        }
    }

    public int getAttributeCount() {
        return _attributes.size();
    }

    /**
     * The LinkedHashSet keeps the attributes' order.
     */
    public Set getAttributeNames() {
        Set<QName> names = new LinkedHashSet<QName>();
        for (XmlAttribute attribute : _attributes) {
            names.add(attribute.getName());
        }
        return names;
    }

    /**
     * A read-only view, so callers cannot remove through the iterator and get round
     * removeAttribute.
     */
    public Iterator getAttributeIterator() {
        return Collections.unmodifiableList(_attributes).iterator();
    }

    public XmlAttribute getAttributeAt(int index) {
        return _attributes.get(index);
    }

    public String getAttributeValue(QName name) {
        XmlAttribute attribute = findAttribute(name);
        return attribute == null ? null : attribute.getValue();
    }

    /**
     * An existing name is updated in place and keeps its position; a new name is appended, so it
     * is written last.
     */
    public void setAttributeValue(QName name, String value) {
        XmlAttributeImpl attribute = findAttribute(name);
        if (attribute == null) {
            _attributes.add(new XmlAttributeImpl(name, value));
        } else {
            attribute.setValue(value);
        }
    }

    /**
     * When no attribute has the name, findAttribute yields null, and removing null leaves the list
     * unchanged because no entry is null.
     */
    public void removeAttribute(QName name) {
        _attributes.remove(findAttribute(name));
    }

    /**
     * Each child-element call rebuilds the filtered list, so a loop over getChildElementAt costs
     * time quadratic in the number of children.
     */
    public int getChildElementCount() {
        return childElements().size();
    }

    public Iterator getChildElementIterator() {
        return childElements().iterator();
    }

    public XmlElement getFirstChildElement() {
        List<XmlElement> elements = childElements();
        return elements.isEmpty() ? null : elements.get(0);
    }

    public XmlElement getFirstChildElement(QName name) {
        XmlElement[] elements = getChildElements(name);
        return elements.length == 0 ? null : elements[0];
    }

    public XmlElement getChildElementAt(int index) {
        return childElements().get(index);
    }

    /**
     * Matches on the whole QName (namespace and local part; QName equality ignores the prefix), so
     * name must not be null.
     */
    public XmlElement[] getChildElements(QName name) {
        List<XmlElement> named = new ArrayList<XmlElement>();
        for (XmlElement element : childElements()) {
            if (name.equals(element.getName())) {
                named.add(element);
            }
        }
        return named.toArray(new XmlElement[named.size()]);
    }

    /**
     * Appends after any text and comments; getChildElementAt indices count elements only.
     */
    public void addChildElement(XmlElement element) {
        _children.add(element);
    }

    public void removeChildElement(XmlElement element) {
        _children.remove(element);
    }

    public Iterator getChildNodeIterator() {
        return Collections.unmodifiableList(_children).iterator();
    }

    public void addChildNode(XmlNode node) {
        _children.add(node);
    }

    public void removeChildNode(XmlNode node) {
        _children.remove(node);
    }

    /**
     * Reads this element from its start tag to its own end tag, where the reader is left. A
     * reader not yet on a start tag (e.g. a fresh one on START_DOCUMENT) is first moved to the
     * next one.
     */
    public void read(XMLStreamReader reader) throws XmlException, XMLStreamException {
        // Skips events such as START_DOCUMENT or whitespace until a start tag; reaching the end of
        // the input first raises XmlException.
        while (reader.getEventType() != XMLStreamConstants.START_ELEMENT) {
            if (!reader.hasNext()) {
                throw new XmlException("No element to read");
            }
            reader.next();
        }
        _name = reader.getName();
        // Clearing first keeps a reused instance from holding attributes or children of an earlier
        // read.
        _attributes.clear();
        _children.clear();
        _namespaces.clear();
        // The default namespace comes back with a null prefix and is stored under "", which write
        // turns back into a default declaration.
        for (int i = 0; i < reader.getNamespaceCount(); i++) {
            _namespaces.put(emptyIfNull(reader.getNamespacePrefix(i)), emptyIfNull(reader.getNamespaceURI(i)));
        }
        for (int i = 0; i < reader.getAttributeCount(); i++) {
            _attributes.add(new XmlAttributeImpl(reader.getAttributeName(i), reader.getAttributeValue(i)));
        }
        while (true) {
            switch (reader.next()) {
            case XMLStreamConstants.START_ELEMENT:
                // The child is built without a name; its own read takes the name from the start
                // tag the reader is on.
                XmlElementImpl child = new XmlElementImpl(getXmlDocumentFactory(), null);
                // Returns with the reader on the child's end tag, so the next call to next
                // continues inside this element.
                child.read(reader);
                _children.add(child);
                break;
            case XMLStreamConstants.CHARACTERS:
            case XMLStreamConstants.CDATA:
            case XMLStreamConstants.SPACE:
                // Only a text node directly before joins; a comment in between starts a new text
                // node.
                XmlNode last = _children.isEmpty() ? null : _children.get(_children.size() - 1);
                if (isText(last)) {
                    // the parser may hand one text in several events
                    ((XmlText) last).setText(((XmlText) last).getText() + reader.getText());
                } else {
                    _children.add(getXmlDocumentFactory().createText(reader.getText()));
                }
                break;
            case XMLStreamConstants.COMMENT:
                _children.add(getXmlDocumentFactory().createComment(reader.getText()));
                break;
            // The reader stays on this element's END_ELEMENT; a parent's loop moves past it.
            case XMLStreamConstants.END_ELEMENT:
                return;
            // Such events are missing when the element is written again.
            default:
                // processing instructions and the like are not kept
            }
        }
    }

    /**
     * Writes the element with the namespace declarations it was read with, plus those its own
     * name and attributes need that are not yet in scope.
     */
    public void write(XMLStreamWriter writer) throws XmlException, XMLStreamException {
        // A copy, so declarations added for this write do not change the namespaces recorded by
        // read.
        Map<String, String> declarations = new LinkedHashMap<String, String>(_namespaces);
        // Taken before the start tag is written, so it reflects the parent's scope.
        NamespaceContext context = writer.getNamespaceContext();
        // Example: name a:x in urn:a under a parent without prefix a queues a for urn:a; a name in
        // no namespace under a parent with a default namespace queues an empty default
        // declaration.
        declareIfNeeded(declarations, context, _name.getPrefix(), _name.getNamespaceURI());
        for (XmlAttribute attribute : _attributes) {
            QName name = attribute.getName();
            // Unqualified attributes are in no namespace and never take the default, so they need
            // no declaration.
            if (name.getNamespaceURI().length() > 0) {
                declareIfNeeded(declarations, context, name.getPrefix(), name.getNamespaceURI());
            }
        }
        writer.writeStartElement(_name.getPrefix(), _name.getLocalPart(), _name.getNamespaceURI());
        // Declarations must come after writeStartElement and before attributes and children, as
        // the stream writer expects.
        for (Map.Entry<String, String> declaration : declarations.entrySet()) {
            if (declaration.getKey().length() == 0) {
                writer.writeDefaultNamespace(declaration.getValue());
            } else {
                writer.writeNamespace(declaration.getKey(), declaration.getValue());
            }
        }
        for (XmlAttribute attribute : _attributes) {
            attribute.write(writer);
        }
        // Each child writes itself; element children recurse through this method.
        for (XmlNode child : _children) {
            child.write(writer);
        }
        writer.writeEndElement();
    }

    public String toXmlString() {
        // The output is buffered in memory, then decoded as UTF-8.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            write(out);
            // the stream writer's default encoding
            return out.toString(XmlEncodingConstants.UTF8);
        } catch (Exception e) {
            // as for a document, any failure yields the literal text <error>
            return "<error>";
        }
    }

    /**
     * Queues prefix for namespace unless that prefix is already queued (a declaration read with
     * the element wins) or the scope already binds it to the same namespace; an unbound prefix
     * counts as bound to "".
     */
    private static void declareIfNeeded(Map<String, String> declarations, NamespaceContext context,
                                        String prefix, String namespace) {
        if (!declarations.containsKey(prefix) && !namespace.equals(emptyIfNull(context.getNamespaceURI(prefix)))) {
            declarations.put(prefix, namespace);
        }
    }

    private static String emptyIfNull(String s) {
        return s == null ? "" : s;
    }

    /**
     * The second test keeps comments out even where a comment node is also an XmlText, so getText,
     * setText and the merge in read skip them.
     */
    private static boolean isText(XmlNode node) {
        return node instanceof XmlText && !(node instanceof XmlComment);
    }

    private XmlAttributeImpl findAttribute(QName name) {
        for (XmlAttributeImpl attribute : _attributes) {
            if (attribute.getName().equals(name)) {
                return attribute;
            }
        }
        return null;
    }

    /**
     * A fresh list on every call; changes to it do not reach the children.
     */
    private List<XmlElement> childElements() {
        List<XmlElement> elements = new ArrayList<XmlElement>();
        for (XmlNode child : _children) {
            if (child instanceof XmlElement) {
                elements.add((XmlElement) child);
            }
        }
        return elements;
    }
}
