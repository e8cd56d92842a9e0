/*
 * Marker type that groups SOAP elements and adds nothing to XmlSerializable.
 */
package com.galvofen.fabric.xml.soap11;

import com.galvofen.fabric.xml.XmlSerializable;

public interface SOAPElement extends XmlSerializable {
}
