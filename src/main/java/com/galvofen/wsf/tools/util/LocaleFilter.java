/*
 * Gives a request's ICU locale and time zone from the ibm:locale and ibm:timezone session
 * attributes. A non-HTTP request or a missing attribute falls back to the browser locale or the
 * JVM default time zone.
 */
package com.galvofen.wsf.tools.util;

import com.ibm.icu.util.TimeZone;
import com.ibm.icu.util.ULocale;
import com.ibm.ws.fabric.support.g11n.BaseLocaleInjector;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

/**
 * Supplies the request locale and time zone from the session, falling back
 * to the browser locale and the default time zone.
 */
public class LocaleFilter extends BaseLocaleInjector {
    private static final Logger LOG = Logger.getLogger(LocaleFilter.class.getName());

    public TimeZone getRequestTimeZone(ServletRequest req) {
        TimeZone tz = null;
        if (req instanceof HttpServletRequest) {
            HttpServletRequest request = (HttpServletRequest) req;
            // The no-argument getSession creates a session if the request has none.
            tz = (TimeZone) request.getSession().getAttribute("ibm:timezone");
        }

        // Reached for non-HTTP requests and for sessions with no stored zone.
        if (tz == null) {
            tz = TimeZone.getDefault();
        }

        return tz;
    }

    public ULocale getRequestLocale(ServletRequest sreq) {
        ULocale loc = null;
        if (sreq instanceof HttpServletRequest) {
            HttpServletRequest req = (HttpServletRequest) sreq;
            loc = (ULocale) req.getSession().getAttribute("ibm:locale");
        }

        if (loc == null) {
            // The servlet locale's toString form, such as en_US, is turned into a ULocale.
            String locale = sreq.getLocale().toString();
            if (LOG.isLoggable(Level.FINEST)) {
                LOG.finest("Defaulting locale to browser setting: " + locale);
            }
            loc = new ULocale(locale);
        }

        return loc;
    }

}
