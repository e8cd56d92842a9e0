package com.galvofen.wsf.engine.mediation;

/**
 * An endpoint reached at an HTTP URL.
 */
public class HttpAddress extends Address {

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

    public String toString() {
        return "HttpAddress[" + _httpUrl + ", " + getMessageProtocol() + "]";
    }
}
