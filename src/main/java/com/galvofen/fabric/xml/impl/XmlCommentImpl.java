/*
 * A comment node that reuses XmlTextImpl's text field and read, but writes a comment instead of
 * character data.
 */
package com.galvofen.fabric.xml.impl;

import com.galvofen.fabric.xml.XmlComment;
import com.galvofen.fabric.xml.XmlDocumentFactory;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

class XmlCommentImpl extends XmlTextImpl implements XmlComment {

    XmlCommentImpl(XmlDocumentFactory factory) {
        super(factory);
    }

    XmlCommentImpl(XmlDocumentFactory factory, String text) {
        super(factory);
        setText(text);
    }

    /**
     * Returns false even for blank content, so a comment is never reported as whitespace.
     */
    public boolean isWhitespace() {
        return false;
    }

    public void write(XMLStreamWriter writer) throws XMLStreamException {
        writer.writeComment(getText());
    }
}
