package com.galvofen.wsf.engine.security;

import java.io.Serializable;

/**
 * Intermediate value representing the security features encountered while
 * parsing an incoming virtual request.
 */
public final class SecurityDetails implements Serializable {

    /**
     * The defacto key to retrieve this context element in the active context
     * manager.
     */
    public static final String CONTEXT_KEY =
        "http://www.webifysolutions.com/context/security-details";

    private boolean _hasX509Certificate;

    // interface to support parsers
    void foundX509Certificate() {
        _hasX509Certificate = true;
    }

    // interface to support screeners
    public boolean containsX509Certificate() {
        return _hasX509Certificate;
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("SecurityDetails {"); //$NON-NLS-1$
        if (containsX509Certificate()) {
            buffer.append(" X509"); //$NON-NLS-1$
        }
        buffer.append(" }"); //$NON-NLS-1$
        return buffer.toString();
    }
}
