package com.galvofen.fabric.xml;

/**
 * Thrown when XML content cannot be read into, or written from, the node model.
 */
public class XmlException extends Exception {

    public XmlException(String message) {
        super(message);
    }
}
