package com.galvofen.fabric.xml;

/**
 * Encapsulates an XML comment.
 */
public interface XmlComment extends XmlText {
    
}
