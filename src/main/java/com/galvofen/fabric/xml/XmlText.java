package com.galvofen.fabric.xml;

/**
 * Encapsulation of XML text strings.
 */
public interface XmlText extends XmlNode{

    /**
     * Obtains the text string.
     * @return The text string.
     */
    String getText();
    
    /**
     * Sets the text string.
     * @param text The new text string.
     */
    void setText(String text);
    
    /**
     * Determines if the text string contains only whitespace characters.
     * @return <code>true</code> if the text string is empty or contains
     * only whitespace characters, <code>false</code> otherwise.
     */
    boolean isWhitespace();
}
