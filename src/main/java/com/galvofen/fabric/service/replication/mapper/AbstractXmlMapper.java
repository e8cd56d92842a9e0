/*
 * Turns a null argument into a null result in both directions, so subclasses implement only the
 * two convert methods and can assume a non-null input.
 */
package com.galvofen.fabric.service.replication.mapper;

import org.apache.xmlbeans.XmlObject;

/**
 * Abstract base implementation of XmlMapper.
 */
abstract class AbstractXmlMapper implements XmlMapper {

    public XmlObject toXmlObject(Object javaObj) {
        return (null == javaObj) ? null : convertToXmlObject(javaObj);
    }

    public Object toJavaObject(XmlObject xmlObj) {
        return (null == xmlObj) ? null : convertToJavaObject(xmlObj);
    }
    
    protected abstract XmlObject convertToXmlObject(Object javaObj);

    protected abstract Object convertToJavaObject(XmlObject xmlObj);
}
