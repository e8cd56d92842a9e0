/*
 * A text node holding one string: read copies the text of the reader's current event, and write
 * sends it out as character data.
 */
package com.galvofen.fabric.xml.impl;

import com.galvofen.fabric.xml.XmlDocumentFactory;
import com.galvofen.fabric.xml.XmlText;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

import org.apache.commons.lang.StringUtils;

class XmlTextImpl extends AbstractXmlNode implements XmlText {

    private String _text;
    
    XmlTextImpl(XmlDocumentFactory factory) {
        super(factory);
    }
    
    XmlTextImpl(XmlDocumentFactory factory, String text) {
        super(factory);
        _text = text;
    }
    
    public String getText() {
        return _text;
    }

    public void setText(String text) {
        _text = text;
    }

    /**
     * StringUtils.isWhitespace returns true for "" and "  " but false for null, so a node with no
     * text reports false.
     */
    public boolean isWhitespace() {
        return StringUtils.isWhitespace(_text);
    }

    /**
     * Reads only the current event and does not advance the reader, so the caller must position it
     * on a text-bearing event.
     */
    public void read(XMLStreamReader reader) throws XMLStreamException {
        _text = reader.getText();
    }

    public void write(XMLStreamWriter writer) throws XMLStreamException {
        writer.writeCharacters(_text);
    }
}
