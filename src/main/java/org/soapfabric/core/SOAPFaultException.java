package org.soapfabric.core;

/**
 * Carries a SOAP fault: a service operation throws it to answer with that fault, and the client
 * transport throws it when the answer is a fault.
 */
public class SOAPFaultException extends RuntimeException {

    private final SOAPFault _fault;

    public SOAPFaultException(SOAPFault fault) {
        super(fault.getFaultString());
        _fault = fault;
    }

    public SOAPFault getFault() {
        return _fault;
    }
}
