package com.galvofen.fabric.engine.extension;

import com.galvofen.fabric.xml.XmlElement;
import com.galvofen.wsf.engine.context.ContextException;

import javax.xml.namespace.QName;

/**
 * An engine extension that reads a header element of a request into the request's session.
 */
public interface ContextBuilder {

    /**
     * @return the name of the header element this builder reads
     */
    QName getTriggerElementInHeader();

    void buildContext(XmlElement triggerElement, SessionAccess session) throws ContextException;
}
