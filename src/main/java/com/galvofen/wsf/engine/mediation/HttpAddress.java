package com.galvofen.wsf.engine.mediation;

/**
 * An endpoint reached at an HTTP URL, which the SCA container calls through its web service
 * imports.
 */
public class HttpAddress extends Address implements ScaAddressable {

    private static final long serialVersionUID = 1L;

    private String _httpUrl;

    public HttpAddress(MessageProtocol protocol) {
        super(protocol);
    }

    public String getHttpUrl() {
        return _httpUrl;
    }

    public void setHttpUrl(String httpUrl) {
        _httpUrl = httpUrl;
    }

    /**
     * @return the URL
     */
    public String getScaAddress() {
        return _httpUrl;
    }

    public String toString() {
        return "HttpAddress[" + _httpUrl + ", " + getMessageProtocol() + "]";
    }
}
