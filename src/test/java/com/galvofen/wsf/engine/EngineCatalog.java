package com.galvofen.wsf.engine;

import com.galvofen.wsf.engine.context.impl.ContextImpl;
import com.galvofen.wsf.engine.dao.Engines;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The engine as the host wires it, over the engine's test catalogs with test-catalog.owl loaded
 * too: a catalog of services, endpoints and policies for policy computation and selection.
 */
public final class EngineCatalog {

    /** The test catalog's namespace. */
    public static final String NS = "http://example.org/engine/test#";

    public static final String INTERFACE = "http://www.webifysolutions.com/context/interface";
    public static final String INSTANT = "http://www.webifysolutions.com/policy/instant";
    public static final String USER = "http://www.webifysolutions.com/2005/10/catalog/subscriber#User";
    public static final String QUOTES = "urn:example:quotes#QuotePortType";
    public static final String ORDERS = "urn:example:orders#OrderPortType";

    private final Engines _engines;

    public EngineCatalog() throws Exception {
        _engines = new Engines();
        _engines.load("com/galvofen/wsf/engine/test-catalog.owl");
    }

    public Object getBean(String name) {
        return _engines.bean(name);
    }

    /**
     * @return a request context for the interface at the start of the year (GMT)
     */
    public static ContextImpl context(String interfaceName, int year) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        c.clear();
        c.set(year, Calendar.JANUARY, 1);
        ContextImpl ctx = new ContextImpl("ctx:" + interfaceName + year, 0L, 0L);
        ctx.setStringProperty(INTERFACE, interfaceName);
        ctx.setStringProperty(INSTANT, Long.toString(c.getTimeInMillis()));
        return ctx;
    }

    public void close() {
        _engines.close();
    }
}
