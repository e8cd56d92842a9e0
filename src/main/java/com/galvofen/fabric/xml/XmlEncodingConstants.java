package com.galvofen.fabric.xml;

/**
 * Character encoding constants used with XML.
 */
public interface XmlEncodingConstants {
    
    /** UTF-8 character encoding. */
    String UTF8 = "UTF-8";
    
    /** UTF-16 character encoding. */
    String UTF16 = "UTF-16";
}
