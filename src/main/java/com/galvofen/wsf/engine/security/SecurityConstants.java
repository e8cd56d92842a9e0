package com.galvofen.wsf.engine.security;

interface SecurityConstants {
    /**
     * Namespace URI for XML Digital Signature standard.
     */
    String NS_DS = "http://www.w3.org/2000/09/xmldsig#";

    /**
     * The namespace URI for the OASIS WS-Security standard.
     */
    String NS_WSSE = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";

    /**
     * The namespace URI for WS-Security utilities.
     */
    String NS_WSU = "http://schemas.xmlsoap.org/ws/2003/06/utility";

    /**
     * The XML namespace URI.
     */
    String NS_XML = "http://www.w3.org/XML/1998/namespace";

    /**
     * Specialized prefix <code>ds</code> which, declared in <em>any</em> XML
     * document refers to the XML Digital Signature specification.
     */
    String PREFIX_DS = "ds";

    /**
     * Specialized prefix <code>wsse</code> which, declared in <em>any</em> XML
     * document refers to the OASIS WS-Security specification.
     */
    String PREFIX_WSSE = "wsse";

    /**
     * Specialized prefix <code>wsu</code> which, declared in <em>any</em> XML
     * document refers to utilities defined within AND outside of the OASIS
     * security document.
     */
    String PREFIX_WSU = "wsu";

    /**
     * The specialized prefix <code>xml</code> which, declared in <em>any</em>
     * XML document refers to the XML standard.
     */
    String PREFIX_XML = "xml";

    /**
     * Local name of the single top-level element holding security content.
     */
    String SECURITY = "Security";

    /**
     * Local name of a binary quantity encoding some security value, such as an
     * X.509 certificate.
     */
    String BINARY_SECURITY_TOKEN = "BinarySecurityToken";

    /**
     * The value type of a binary security token.
     */
    String VALUE_TYPE = "ValueType";
}
