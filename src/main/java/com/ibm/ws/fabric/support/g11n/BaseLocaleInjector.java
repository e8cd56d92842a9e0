package com.ibm.ws.fabric.support.g11n;

import com.ibm.icu.util.TimeZone;
import com.ibm.icu.util.ULocale;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * Servlet filter that puts the request's locale and time zone on the thread (see
 * {@link ThreadLocalLocator}) while the rest of the chain serves the request, and puts the
 * thread's former values back afterwards. Subclasses choose where the values come from.
 */
public class BaseLocaleInjector implements Filter {

    public void init(FilterConfig config) throws ServletException {
        // nothing to set up
    }

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
        throws IOException, ServletException {
        ULocale formerLocale = ThreadLocalLocator.getLocale();
        TimeZone formerZone = ThreadLocalLocator.getTimeZone();
        ThreadLocalLocator.unprotectedSetThreadContext(getRequestLocale(request),
            getRequestTimeZone(request));
        try {
            chain.doFilter(request, response);
        } finally {
            ThreadLocalLocator.unprotectedSetThreadContext(formerLocale, formerZone);
        }
    }

    public void destroy() {
        // nothing to release
    }

    /**
     * @param request the request being served
     * @return the locale the request is served in: by default the client's preferred locale
     */
    public ULocale getRequestLocale(ServletRequest request) {
        return ULocale.forLocale(request.getLocale());
    }

    /**
     * @param request the request being served
     * @return the time zone the request is served in: by default the server's
     */
    public TimeZone getRequestTimeZone(ServletRequest request) {
        return TimeZone.getDefault();
    }
}
