package com.galvofen.fabric.xml;

/**
 * Interface for an XML document.
 */
public interface XmlDocument extends XmlNode {
    
    /**
     * These are the defaults for a new document. XmlDocumentImpl.read also falls back to them when
     * the reader reports no encoding or version.
     */
    String DEFAULT_ENCODING = XmlEncodingConstants.UTF8;
    String DEFAULT_VERSION = "1.0";
    
    /**
     * Obtains the root element of the document.
     * @return The root element.
     */
    XmlElement getRootElement();
    
    /**
     * Sets the root element of the document.
     * @param element The new root element.
     */
    void setRootElement(XmlElement element);
    
    /**
     * Obtains the version number of this XML document.
     * @return The version.
     */
    String getVersion();
    
    /**
     * Sets the version number of this XML document.
     * @param version The new version.
     */
    void setVersion(String version);
    
    /**
     * Obtains the character encoding of this XML document.
     * @return The character encoding.
     */
    String getEncoding();
    
    /**
     * Sets the character encoding of this XML document.
     * @param encoding The new character encoding.
     */
    void setEncoding(String encoding);
    
    /**
     * Retrieves a string representation of the document.
     * @return A string representation.
     */
    String toXmlString();
}
