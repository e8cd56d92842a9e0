package com.galvofen.wsf.engine.dao;

import apphost.Launcher;

import com.galvofen.framework.triples.TripleStore;
import com.galvofen.wsf.modelstore.DocumentAccess;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.dbcp.BasicDataSource;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.ClassPathResource;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The engine's beans (engine-core.beans.xml) over a catalog as the host wires it, on its own Derby
 * database in memory, with the catalog ontology and the engine's test catalog loaded.
 */
public final class Engines {

    public static final String INST = "http://example.org/catalog/engine-inst#";

    private static int _count;

    private final GenericApplicationContext _host;
    private final GenericApplicationContext _engine;

    public Engines() throws Exception {
        // the views re-read the catalog's version on every use
        System.setProperty(BaseModelView.VERSION_CACHE_LIFETIME, "0");
        System.setProperty("derby.stream.error.file", "target/derby.log");
        BasicDataSource ds = new BasicDataSource();
        ds.setDriverClassName("org.apache.derby.jdbc.EmbeddedDriver");
        synchronized (Engines.class) {
            ds.setUrl("jdbc:derby:memory:engine" + (++_count) + ";create=true");
        }
        Launcher.createSchemaIfAbsent(ds);
        _host = Launcher.hostContext(ds, Launcher.settings());
        Launcher.loadCatalogOntology(store());
        load("com/galvofen/wsf/engine/dao/catalog.owl");

        _engine = new GenericApplicationContext();
        _engine.getBeanFactory().registerSingleton("supplied.documentAccess",
            _host.getBean("documentAccess"));
        XmlBeanDefinitionReader reader = new XmlBeanDefinitionReader(_engine);
        reader.setValidating(false);
        reader.loadBeanDefinitions(new ByteArrayResource(engineBeansInTheBuild()));
        _engine.refresh();
    }

    /**
     * engine-core.beans.xml without the beans whose classes are not in the build yet (the
     * subsystem and the endpoint statistics wait for the engine API of issue 12).
     */
    private static byte[] engineBeansInTheBuild() throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        Document doc = dbf.newDocumentBuilder().parse(new ClassPathResource(
            "com/galvofen/wsf/engine/spring/engine-core.beans.xml").getInputStream());
        NodeList beans = doc.getDocumentElement().getElementsByTagName("bean");
        for (int i = beans.getLength() - 1; i >= 0; i--) {
            Element bean = (Element) beans.item(i);
            if (bean.getParentNode() == doc.getDocumentElement()
                    && !inTheBuild(bean.getAttribute("class"))) {
                doc.getDocumentElement().removeChild(bean);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc),
            new StreamResult(out));
        return out.toByteArray();
    }

    private static boolean inTheBuild(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public TripleStore store() {
        return (TripleStore) _host.getBean("tripleStore");
    }

    public DocumentAccess documentAccess() {
        return (DocumentAccess) _host.getBean("documentAccess");
    }

    public long load(String resource) throws Exception {
        InputStream in = Engines.class.getClassLoader().getResourceAsStream(resource);
        try {
            return store().replaceNamespace(null, in);
        } finally {
            in.close();
        }
    }

    public Object bean(String name) {
        return _engine.getBean(name);
    }

    public void close() {
        _engine.close();
        _host.close();
    }
}
