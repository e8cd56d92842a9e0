package com.galvofen.fabric.service.replication.mapper;

import org.apache.xmlbeans.XmlObject;

/**
 * Interface for converting between static generated XMLbeans
 * data types and the corresponding Java representation.
 */
public interface XmlMapper {

    /**
     * Converts a Java object to its XMLBeans form. toJavaObject does the reverse.
     */
    XmlObject toXmlObject (Object javaObj);

    Object toJavaObject (XmlObject xmlObj);
}
