package org.soapfabric.core;

import javax.xml.namespace.QName;

/**
 * A SOAP 1.1 fault: a qualified fault code (such as SOAPConstants.FAULT_CODE_SERVER or
 * FAULT_CODE_CLIENT), a text for people and, optionally, the actor that raised it.
 */
public class SOAPFault {

    private final QName _faultCode;
    private final String _faultString;
    private final String _faultActor;

    public SOAPFault(QName faultCode, String faultString, String faultActor) {
        _faultCode = faultCode;
        _faultString = faultString;
        _faultActor = faultActor;
    }

    public QName getFaultCode() {
        return _faultCode;
    }

    public String getFaultString() {
        return _faultString;
    }

    public String getFaultActor() {
        return _faultActor;
    }

    public String toString() {
        return _faultCode + ": " + _faultString;
    }
}
