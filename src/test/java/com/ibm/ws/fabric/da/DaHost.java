package com.ibm.ws.fabric.da;

import apphost.Launcher;

import com.ibm.ws.fabric.da.api.CreateContextJob;
import com.ibm.ws.fabric.da.api.PluginSettings;
import com.ibm.ws.fabric.da.impl.DynamicAssemblerImpl;
import com.galvofen.framework.triples.TripleStore;

import java.util.Properties;

import org.apache.commons.dbcp.BasicDataSource;
import org.springframework.context.support.GenericApplicationContext;

/**
 * The host (the launcher's context) over a Derby database in memory, with the catalog ontology
 * and the test catalog (da-catalog.owl) loaded; its dynamic assembler as the host builds it.
 */
final class DaHost {

    static final String COMPONENT = "sca://ClientModule/QuoteRouter";
    static final String QUOTES = "urn:example:da#QuotePortType";
    static final String ORDERS = "urn:example:da#OrderPortType";
    static final String STOCKS = "urn:example:da#StockPortType";

    private static int _count;

    final GenericApplicationContext host;
    final TripleStore store;
    final DynamicAssemblerImpl assembler;

    DaHost() throws Exception {
        System.setProperty("derby.stream.error.file", "target/derby.log");
        BasicDataSource ds = new BasicDataSource();
        ds.setDriverClassName("org.apache.derby.jdbc.EmbeddedDriver");
        synchronized (DaHost.class) {
            ds.setUrl("jdbc:derby:memory:da" + (++_count) + ";create=true");
        }
        Launcher.createSchemaIfAbsent(ds);
        Properties settings = Launcher.settings();
        settings.setProperty("apphost.registry.StockQuery", "sca://StockModule/Stocks1");
        host = Launcher.hostContext(ds, settings);
        store = (TripleStore) host.getBean("tripleStore");
        Launcher.loadCatalogOntology(store);
        loadCatalog();
        assembler = (DynamicAssemblerImpl) host.getBean("dynamicAssembler");
    }

    /**
     * Loads the test catalog (again), as a new version of the catalog.
     */
    void loadCatalog() throws Exception {
        store.replaceNamespace(null, DaHost.class.getResourceAsStream("da-catalog.owl"));
    }

    /**
     * @return a request of the assembler's component for the interface
     */
    static CreateContextJob entry(String interfaceName, String operation, PluginSettings settings) {
        CreateContextJob job = new CreateContextJob();
        job.setComponentUri(COMPONENT);
        job.setInterfaceName(interfaceName);
        job.setOperationName(operation);
        job.setPluginSettings(settings);
        return job;
    }

    /**
     * @param stepwise whether the container calls each step (a guard and a filter take part)
     */
    static PluginSettings settings(boolean stepwise, boolean cache, boolean reporting) {
        PluginSettings settings = new PluginSettings();
        settings.setHasPolicyGuard(stepwise);
        settings.setHasEndpointFilter(stepwise);
        settings.setCacheEnabled(cache);
        settings.setDetailedReporting(reporting);
        return settings;
    }

    void close() {
        host.close();
    }
}
