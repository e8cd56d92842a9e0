package org.soapfabric.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * A SOAP 1.1 envelope with its MIME headers. The body holds the elements of a document/literal
 * call, or one fault.
 */
public interface SOAPMessage {

    /**
     * Appends a copy of the element (and its subtree) to the body.
     */
    void addBodyElement(Element element);

    /**
     * @return the first element in the body, or null when the body is empty
     */
    Element getFirstBodyElement();

    /**
     * Replaces the body with a fault element.
     */
    void setFault(SOAPFault fault);

    /**
     * @return the fault the body carries, or null when its first element is not a fault
     */
    SOAPFault getFault();

    void setMimeHeader(String name, String value);

    /**
     * @return the MIME headers by name, in the order they were set
     */
    Map<String, String> getMimeHeaders();

    /**
     * Writes the envelope as UTF-8 XML.
     */
    void writeTo(OutputStream out) throws IOException;

    /**
     * Replaces the envelope with the one read from the stream.
     * @throws IOException when the stream is not XML or its root is not a SOAP envelope
     */
    void readFrom(InputStream in) throws IOException;
}
