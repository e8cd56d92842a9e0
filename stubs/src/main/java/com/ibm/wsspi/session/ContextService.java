/* Stand-in for the process server's context service: the SMO headers that travel with the current
 * thread's call. */
package com.ibm.wsspi.session;

import com.ibm.websphere.sibx.smobo.HeadersType;

public final class ContextService {

    public static final ContextService INSTANCE = new ContextService();

    private final ThreadLocal<HeadersType> _headers = new ThreadLocal<HeadersType>();

    private ContextService() {
    }

    /** @return the thread's headers, or null when none were set. */
    public HeadersType getHeaders() {
        return _headers.get();
    }

    public void setHeaders(final HeadersType headers) {
        _headers.set(headers);
    }
}
