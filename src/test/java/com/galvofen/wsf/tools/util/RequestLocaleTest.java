/*
 * Tests how a request's locale and time zone reach the thread context read through
 * ThreadLocalLocator. LocaleFilter sets them only while the chain runs, taking session values
 * first and the browser locale otherwise. Resources.setupRequest sets them directly on the thread.
 * The request is a proxy whose session reads from the session map and whose calls are logged in
 * calls.
 */
package com.galvofen.wsf.tools.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galvofen.webapp.wlib.Resources;
import com.ibm.icu.util.TimeZone;
import com.ibm.icu.util.ULocale;
import com.ibm.ws.fabric.support.g11n.ThreadLocalLocator;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.FilterChain;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.After;
import org.junit.Test;

/** The request locale and time zone, from the locale filter and from Resources.setupRequest. */
public class RequestLocaleTest {
    private final Map<String, Object> session = new HashMap<String, Object>();
    /**
     * Maps each method name to the first argument of its latest call, so a test can see what the
     * code under test passed in.
     */
    private final Map<String, Object> calls = new HashMap<String, Object>();

    /** A request from a browser that prefers French, with the session above. */
    private HttpServletRequest request() {
        InvocationHandler handler = new InvocationHandler() {
            public Object invoke(Object proxy, Method m, Object[] args) {
                // Calls without arguments are logged with null.
                calls.put(m.getName(), args == null ? null : args[0]);
                if (m.getName().equals("getLocale")) {
                    return Locale.FRANCE;
                } else if (m.getName().equals("getSession")) {
                    // Every session method answers with the session map entry for its first
                    // argument, which suits getAttribute. Each getSession call builds a fresh
                    // proxy over the same map.
                    return Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class[] {HttpSession.class}, new InvocationHandler() {
                            public Object invoke(Object p, Method sm, Object[] sargs) {
                                return session.get(sargs[0]);
                            }
                        });
                }
                return null;
            }
        };
        return (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] {HttpServletRequest.class}, handler);
    }

    @After
    public void tearDown() {
        // Resets the thread context, since setupRequest leaves its locale on the thread.
        ThreadLocalLocator.unprotectedSetThreadContext(null, null);
    }

    private Object[] filter(final ServletRequest request) throws Exception {
        // An array lets the anonymous chain hand back what it saw while the filter was still
        // active.
        final Object[] seen = new Object[2];
        new LocaleFilter().doFilter(request, null, new FilterChain() {
            public void doFilter(ServletRequest req, ServletResponse resp) {
                seen[0] = ThreadLocalLocator.getLocale();
                seen[1] = ThreadLocalLocator.getTimeZone();
            }
        });
        return seen;
    }

    @Test
    public void filterPrefersTheSessionAndRestoresTheThread() throws Exception {
        Object[] seen = filter(request());
        // With an empty session the filter falls back to the browser's French locale and the
        // default time zone.
        assertEquals(ULocale.FRANCE, seen[0]);
        assertEquals(TimeZone.getDefault(), seen[1]);
        // After doFilter returns, the thread has no locale again.
        assertNull(ThreadLocalLocator.getLocale());

        TimeZone tokyo = TimeZone.getTimeZone("Asia/Tokyo");
        // Session entries under these keys override the browser.
        session.put("ibm:locale", ULocale.JAPAN);
        session.put("ibm:timezone", tokyo);
        seen = filter(request());
        assertEquals(ULocale.JAPAN, seen[0]);
        assertEquals(tokyo, seen[1]);
    }

    @Test
    public void controllerSetupTakesTheBrowserLocaleAndUtf8() {
        Resources.setupRequest(request());
        assertEquals(ULocale.FRANCE, ThreadLocalLocator.getLocale());
        // setupRequest also sets the request's character encoding to UTF-8.
        assertEquals("UTF-8", calls.get("setCharacterEncoding"));
    }
}
