/*
 * Defines the names of the SOAP 1.1 envelope parts, fault children and standard fault codes, both
 * as plain strings and as qualified names. Each QName joins the envelope namespace, one local name
 * and the SOAP-ENV prefix, so code that builds or matches these elements shares one set of values.
 */
package com.galvofen.fabric.xml.soap11;

import javax.xml.namespace.QName;

public interface SOAPConstants {
    
    public static final String NS_SOAP11       = "http://schemas.xmlsoap.org/soap/envelope/";
    /**
     * The prefix only affects how names are written out, because QName equality compares the
     * namespace and local part but not the prefix.
     */
    public static final String PREFIX_SOAP11   = "SOAP-ENV";
    
    public static final String ENVELOPE      = "Envelope";
    public static final String HEADER        = "Header";
    public static final String BODY          = "Body";
    public static final String FAULT         = "Fault";
    public static final String FAULT_CODE    = "faultcode";
    public static final String FAULT_STRING  = "faultstring";
    public static final String FAULT_ACTOR   = "faultactor";
    public static final String FAULT_DETAIL  = "detail";

    public static final QName ENVELOPE_NAME         = new QName(NS_SOAP11, ENVELOPE,     PREFIX_SOAP11);
    public static final QName HEADER_NAME           = new QName(NS_SOAP11, HEADER,       PREFIX_SOAP11);
    public static final QName BODY_NAME             = new QName(NS_SOAP11, BODY,         PREFIX_SOAP11);
    public static final QName FAULT_NAME            = new QName(NS_SOAP11, FAULT,        PREFIX_SOAP11);
    
    public static final QName FAULT_CODE_NAME       = new QName(NS_SOAP11, FAULT_CODE,   PREFIX_SOAP11);
    public static final QName FAULT_STRING_NAME     = new QName(NS_SOAP11, FAULT_STRING, PREFIX_SOAP11);
    public static final QName FAULT_DETAIL_NAME     = new QName(NS_SOAP11, FAULT_DETAIL, PREFIX_SOAP11);
    public static final QName FAULT_ACTOR_NAME      = new QName(NS_SOAP11, FAULT_ACTOR,  PREFIX_SOAP11);
    
    /**
     * These fault code values are qualified in the envelope namespace, so they write out as
     * SOAP-ENV:Server and SOAP-ENV:Client.
     */
    public static final QName FAULT_CODE_SERVER     = new QName(NS_SOAP11, "Server",     PREFIX_SOAP11);
    public static final QName FAULT_CODE_CLIENT     = new QName(NS_SOAP11, "Client",     PREFIX_SOAP11);
    
}
