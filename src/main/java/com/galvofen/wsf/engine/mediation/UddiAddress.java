/*
 * Holds the settings for finding an endpoint through UDDI: the binding key, the registry's inquiry
 * URL and the UDDI version, each null until set. The protocol goes to the Address constructor.
 */
package com.galvofen.wsf.engine.mediation;

/**
 * An endpoint found through a UDDI binding.
 */
public class UddiAddress extends Address {

    private static final long serialVersionUID = 1L;

    private String _bindingKey;
    private String _inquiryUrl;
    private String _uddiVersion;

    public UddiAddress(MessageProtocol protocol) {
        super(protocol);
    }

    public String getBindingKey() {
        return _bindingKey;
    }

    public void setBindingKey(String bindingKey) {
        _bindingKey = bindingKey;
    }

    public String getInquiryUrl() {
        return _inquiryUrl;
    }

    public void setInquiryUrl(String inquiryUrl) {
        _inquiryUrl = inquiryUrl;
    }

    public String getUddiVersion() {
        return _uddiVersion;
    }

    public void setUddiVersion(String uddiVersion) {
        _uddiVersion = uddiVersion;
    }

    public String toString() {
        // Leaves out the UDDI version, so addresses differing only in version print alike.
        return "UddiAddress[" + _bindingKey + " at " + _inquiryUrl + "]";
    }
}
