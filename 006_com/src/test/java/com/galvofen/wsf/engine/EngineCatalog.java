package com.galvofen.wsf.engine;

import apphost.Launcher;

import com.galvofen.framework.triples.TripleStore;
import com.galvofen.wsf.engine.context.impl.ContextImpl;
import com.galvofen.wsf.modelstore.DocumentAccess;

import java.util.Calendar;
import java.util.TimeZone;

import org.apache.commons.dbcp.BasicDataSource;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.ClassPathResource;
import org.springframework.util.FileCopyUtils;

/**
 * The engine over the test catalog (test-catalog.owl), loaded into a model store as the host
 * wires it, on its own Derby database in memory.
 */
public final class EngineCatalog {

    /** The test catalog's namespace. */
    public static final String NS = "http://example.org/engine/test#";

    public static final String INTERFACE = "http://www.webifysolutions.com/context/interface";
    public static final String INSTANT = "http://www.webifysolutions.com/policy/instant";
    public static final String USER = "http://www.webifysolutions.com/2005/10/catalog/subscriber#User";
    public static final String QUOTES = "urn:example:quotes#QuotePortType";
    public static final String ORDERS = "urn:example:orders#OrderPortType";

    private static int _count;

    static {
        // the catalog views read the catalog's version on each use
        System.setProperty("environment", "unit_test");
        System.setProperty("derby.stream.error.file", "target/derby.log");
    }

    private final GenericApplicationContext _host;
    private final GenericApplicationContext _engine;

    public EngineCatalog() throws Exception {
        BasicDataSource ds = new BasicDataSource();
        ds.setDriverClassName("org.apache.derby.jdbc.EmbeddedDriver");
        synchronized (EngineCatalog.class) {
            ds.setUrl("jdbc:derby:memory:engine" + (++_count) + ";create=true");
        }
        Launcher.createSchemaIfAbsent(ds);
        _host = Launcher.hostContext(ds, Launcher.settings());
        TripleStore store = (TripleStore) _host.getBean("tripleStore");
        Launcher.loadCatalogOntology(store);
        store.replaceNamespace(null, getClass().getResourceAsStream("test-catalog.owl"));

        _engine = new GenericApplicationContext();
        _engine.getBeanFactory().registerSingleton("supplied.documentAccess",
            (DocumentAccess) _host.getBean("documentAccess"));
        // TEMPORARY until EngineSubsystem is in the build (issue 11): its beans are left out
        String xml = new String(FileCopyUtils.copyToByteArray(new ClassPathResource(
            "com/galvofen/wsf/engine/spring/engine-core.beans.xml").getInputStream()), "UTF-8");
        xml = xml.replaceAll("(?s)<bean id=\"provided\\.[^\"]*\".*?\n  </bean>", "");
        new XmlBeanDefinitionReader(_engine).loadBeanDefinitions(
            new ByteArrayResource(xml.getBytes("UTF-8")));
        _engine.refresh();
    }

    public Object getBean(String name) {
        return _engine.getBean(name);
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
        _engine.close();
        _host.close();
    }
}
