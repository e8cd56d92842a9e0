package org.soapfabric.service;

import java.security.Principal;

/**
 * The SOAP request a service operation is answering on this thread, with the user who sent it.
 */
public final class SOAPRequest {

    private static final ThreadLocal<SOAPRequest> CURRENT = new ThreadLocal<SOAPRequest>();

    private final Principal _userPrincipal;

    SOAPRequest(Principal userPrincipal) {
        _userPrincipal = userPrincipal;
    }

    /**
     * @return the request being answered on this thread, or null outside a SOAP call
     */
    public static SOAPRequest getCurrent() {
        return CURRENT.get();
    }

    static void setCurrent(SOAPRequest request) {
        if (request == null) {
            CURRENT.remove();
        } else {
            CURRENT.set(request);
        }
    }

    /**
     * @return the authenticated user, or null when the endpoint asks for no credentials
     */
    public Principal getUserPrincipal() {
        return _userPrincipal;
    }
}
