/* Stand-in for the application server (with the process server) that hosts this program: it fills
 * the member registry from a file, opens the database, builds the host's Spring context from
 * apphost/host.beans.xml, which declares the project's factories as the server would, loads the
 * catalog ontology and the catalog content (OWL files) named on the command line, has the
 * federated user sources registered again, and reports the catalog's top-level things; the other
 * files named are request messages, handed to a dynamic assembly component (apphost.ScaHost). It serves the
 * catalog's replication and publish services, the engine's context manager and the SDK services
 * over SOAP (setting apphost.serve) and replicates the catalog of another launcher (setting
 * apphost.replicate.from), running until stopped. Settings come from apphost/apphost.properties, a
 * file named by -Dapphost.config, and system properties, each overriding the one before. */
package apphost;

import com.galvofen.framework.model.ModelQuery;
import com.galvofen.framework.model.metadata.ClassInfo;
import com.galvofen.fabric.catalogstore.ICatalogStore;
import com.galvofen.fabric.service.CatalogAccess;
import com.galvofen.framework.triples.TripleStore;
import com.galvofen.support.jena.WrappedModel;
import com.galvofen.wsf.catalog.replication.BasicAuthInfo;
import com.galvofen.wsf.catalog.replication.RemoteCatalogReplicator;
import com.galvofen.wsf.catalog.replication.ServiceInfo;
import com.galvofen.wsf.modelstore.DocumentAccess;
import com.galvofen.wsf.modelstore.ModelAccess;
import com.ibm.tyto.jdbc.database.SchemaName;
import com.ibm.websphere.cache.InMemoryDistributedMap;
import com.ibm.ws.fabric.catalog.spring.CatalogServicesSubsystem;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSource;
import org.soapfabric.service.SOAPServer;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.core.io.ClassPathResource;

public final class Launcher {

    /** The triple store's Derby schema, shipped with the store. */
    public static final String DDL = "com/galvofen/wsf/triples/store/triplestore-derby.sql";

    /** The catalog ontology's OWL files, listed in ontologies.txt in the order they load. */
    public static final String OWL = "com/galvofen/wsf/model/owl/";

    /** JNDI name of the distributed map that keeps the engine's contexts. */
    public static final String CONTEXTS_MAP = "services/cache/wbsf.contexts";

    /** Paths of the catalog's replication poll service and publish service. */
    public static final String REPLICATION_PATH = "/services/CatalogReplication";
    public static final String PUBLISH_PATH = "/services/CatalogPublish";
    public static final String CONTEXT_MANAGER_PATH = "/services/ContextManager";

    /** Paths of the SDK's resource, subscriber and subscription manager services. */
    public static final String RESOURCE_MANAGER_PATH = "/services/ResourceManager";
    public static final String SUBSCRIBER_MANAGER_PATH = "/services/SubscriberManager";
    public static final String SUBSCRIPTION_MANAGER_PATH = "/services/SubscriptionManager";

    private Launcher() {
    }

    public static void main(String[] args) throws Exception {
        Properties settings = settings();
        addMembers(settings);
        String db = settings.getProperty("apphost.db.path");
        if (!db.startsWith("memory:")) {
            File dbDir = new File(db).getAbsoluteFile();
            dbDir.getParentFile().mkdirs();
            db = dbDir.getPath();
            if (null == System.getProperty("derby.stream.error.file")) {
                System.setProperty("derby.stream.error.file",
                    new File(dbDir.getParentFile(), "derby.log").getPath());
            }
        }
        BasicDataSource dataSource = new BasicDataSource();
        dataSource.setDriverClassName("org.apache.derby.jdbc.EmbeddedDriver");
        dataSource.setUrl("jdbc:derby:" + db + ";create=true");
        createSchemaIfAbsent(dataSource);

        GenericApplicationContext host = hostContext(dataSource, settings);
        RemoteCatalogReplicator replicator = null;
        SOAPServer soap = null;
        try {
            TripleStore store = (TripleStore) host.getBean("tripleStore");
            replicator = replicateFrom(host, settings);
            loadCatalogOntology(store);
            loadCatalogOntology((TripleStore) host.getBean("workingTripleStore"));
            List<String> requests = new ArrayList<String>();
            List<String> content = new ArrayList<String>();
            for (int i = 0; i < args.length; i++) {
                (args[i].endsWith(".owl") ? content : requests).add(args[i]);
            }
            loadContent(host, content);
            System.out.println("Current version: " + store.getCurrentVersion());
            reportTopLevelThings(((DocumentAccess) host.getBean("documentAccess")).asModelAccess());
            if (!requests.isEmpty()) {
                ScaHost.handleRequests(host, settings, requests);
            }
            soap = serveSoap(host, settings);
            if (null != soap || null != replicator) {
                waitUntilStopped();
            }
        } finally {
            if (null != replicator) {
                replicator.close();
            }
            if (null != soap) {
                soap.stop();
            }
            host.close();
            dataSource.close();
            shutdownDerby(db);
        }
    }

    /**
     * Loads OWL files as namespaces of the runtime catalog and of the governed working copy, where
     * the client API and the SDK services read them, then has the catalog store register the
     * federated sources again, which registrations among them may name.
     */
    public static void loadContent(GenericApplicationContext host, List<String> owlFiles)
            throws IOException {
        TripleStore store = (TripleStore) host.getBean("tripleStore");
        TripleStore working = (TripleStore) host.getBean("workingTripleStore");
        for (String file : owlFiles) {
            InputStream in = new FileInputStream(file);
            try {
                long version = store.replaceNamespace(null, in);
                System.out.println("Loaded " + file + " as version " + version);
            } finally {
                in.close();
            }
            in = new FileInputStream(file);
            try {
                working.replaceNamespace(null, in);
            } finally {
                in.close();
            }
        }
        ((ICatalogStore) host.getBean("catalogStore")).refreshFederatedSources();
    }

    /**
     * Puts the users of the members file that the setting apphost.members names (none when it is
     * empty) in the server's member registry: each line of the file
     * <code>UNIQUE-NAME.ATTRIBUTE=VALUE</code>, the attributes uid, givenName, sn and mail.
     */
    public static void addMembers(Properties settings) throws IOException {
        String file = settings.getProperty("apphost.members", "");
        if (file.length() == 0) {
            return;
        }
        Properties lines = new Properties();
        InputStream in = new FileInputStream(file);
        try {
            lines.load(in);
        } finally {
            in.close();
        }
        Map<String, Map<String, String>> members = new LinkedHashMap<String, Map<String, String>>();
        for (String key : lines.stringPropertyNames()) {
            String name = key.substring(0, key.lastIndexOf('.'));
            if (!members.containsKey(name)) {
                members.put(name, new LinkedHashMap<String, String>());
            }
            members.get(name).put(key.substring(key.lastIndexOf('.') + 1), lines.getProperty(key));
        }
        for (Map.Entry<String, Map<String, String>> member : members.entrySet()) {
            MemberRegistry.getInstance().addMember(member.getKey(), member.getValue());
        }
    }

    /**
     * The host's context: the database as "host.dataSource", the settings as "host.settings" and
     * as ${...} placeholders, and the beans of apphost/host.beans.xml.
     */
    public static GenericApplicationContext hostContext(DataSource dataSource,
            Properties settings) {
        bindHostResources();
        GenericApplicationContext host = new GenericApplicationContext();
        host.getBeanFactory().registerSingleton("host.dataSource", dataSource);
        host.getBeanFactory().registerSingleton("host.settings", settings);
        new XmlBeanDefinitionReader(host).loadBeanDefinitions(
            new ClassPathResource("apphost/host.beans.xml"));
        host.refresh();
        return host;
    }

    /**
     * Serves the catalog's replication poll service and publish service, the engine's context
     * manager and the SDK services, over SOAP on the local port of the setting apphost.soap.port,
     * when the setting apphost.serve is true; callers give the user apphost.soap.user, if set,
     * with its password.
     *
     * @return the running server, or null
     */
    public static SOAPServer serveSoap(GenericApplicationContext host, Properties settings)
            throws IOException {
        if (!Boolean.valueOf(settings.getProperty("apphost.serve")).booleanValue()) {
            return null;
        }
        SOAPServer server = new SOAPServer("localhost",
            Integer.parseInt(settings.getProperty("apphost.soap.port")));
        String user = settings.getProperty("apphost.soap.user", "");
        if (user.length() > 0) {
            server.addUser(user, settings.getProperty("apphost.soap.password"));
        }
        server.addService(REPLICATION_PATH, host.getBean("catalogReplicatorService"));
        server.addService(PUBLISH_PATH, host.getBean("catalogPublishService"));
        server.addService(CONTEXT_MANAGER_PATH, host.getBean("contextManagerService"));
        server.addService(RESOURCE_MANAGER_PATH, host.getBean("sdkResourceManagerService"));
        server.addService(SUBSCRIBER_MANAGER_PATH, host.getBean("sdkSubscriberManagerService"));
        server.addService(SUBSCRIPTION_MANAGER_PATH, host.getBean("sdkSubscriptionManagerService"));
        server.start();
        System.out.println("Serving SOAP on port " + server.getPort());
        return server;
    }

    /**
     * Replicates the catalog whose replication service the setting apphost.replicate.from names
     * (as user apphost.replicate.user, if set): catches up now, then polls every
     * apphost.replicate.interval seconds.
     *
     * @return the running replicator, or null when the setting is empty
     */
    public static RemoteCatalogReplicator replicateFrom(GenericApplicationContext host,
            Properties settings) {
        String url = settings.getProperty("apphost.replicate.from", "");
        if (url.length() == 0) {
            return null;
        }
        CatalogAccess target = (CatalogAccess) ((CatalogServicesSubsystem) host.getBean(
            "catalogServices")).getFacility("catalogAccess");
        String user = settings.getProperty("apphost.replicate.user", "");
        RemoteCatalogReplicator replicator = new RemoteCatalogReplicator(target);
        replicator.setServiceInfo(new ServiceInfo(url, user.length() == 0 ? null
            : new BasicAuthInfo(user, settings.getProperty("apphost.replicate.password"))));
        replicator.setInterval(Integer.parseInt(settings.getProperty("apphost.replicate.interval")));
        while (replicator.replicateOnce()) {
            // one version a poll
        }
        replicator.start();
        return replicator;
    }

    /**
     * Returns when the program is stopped (Ctrl-C), letting the caller close before it ends.
     */
    private static void waitUntilStopped() throws InterruptedException {
        final CountDownLatch stopped = new CountDownLatch(1);
        final Thread caller = Thread.currentThread();
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                stopped.countDown();
                try {
                    caller.join(10000L);
                } catch (InterruptedException e) {
                    // ends anyway
                }
            }
        });
        stopped.await();
    }

    /**
     * Binds the server's resources in its JNDI name space: the dynamic cache's distributed map
     * for the engine's contexts.
     */
    public static void bindHostResources() {
        try {
            new InitialContext().rebind(CONTEXTS_MAP, new InMemoryDistributedMap());
        } catch (NamingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Properties settings() throws IOException {
        Properties settings = new Properties();
        InputStream defaults = Launcher.class.getResourceAsStream("apphost.properties");
        try {
            settings.load(defaults);
        } finally {
            defaults.close();
        }
        String config = System.getProperty("apphost.config");
        if (null != config) {
            InputStream in = new FileInputStream(config);
            try {
                settings.load(in);
            } finally {
                in.close();
            }
        }
        for (Object key : settings.keySet().toArray()) {
            String value = System.getProperty((String) key);
            if (null != value) {
                settings.setProperty((String) key, value);
            }
        }
        return settings;
    }

    /**
     * Runs the shipped DDL when the database has no triple store tables yet.
     */
    public static void createSchemaIfAbsent(DataSource dataSource) throws SQLException,
            IOException {
        SchemaName schemaName = new SchemaName();
        String schema = System.getProperty(SchemaName.SCHEMA_PROPERTY);
        Connection con = dataSource.getConnection();
        try {
            ResultSet tables = con.getMetaData().getTables(null,
                null == schema ? null : schema.toUpperCase(), "W_STATEMENT", null);
            boolean present = tables.next();
            tables.close();
            if (present) {
                return;
            }
            Statement stmt = con.createStatement();
            for (String sql : readDdl().split(";")) {
                if (sql.trim().length() > 0) {
                    stmt.execute(schemaName.prepend(sql));
                }
            }
            stmt.close();
            if (!con.getAutoCommit()) {
                con.commit();
            }
        } finally {
            con.close();
        }
    }

    /**
     * Loads each file of the catalog ontology, and of the catalog's own content (System team and
     * organization, governance catalog), whose namespace has no statements in the store.
     */
    public static void loadCatalogOntology(TripleStore store) throws IOException {
        ClassLoader loader = Launcher.class.getClassLoader();
        BufferedReader files = new BufferedReader(new InputStreamReader(
            loader.getResourceAsStream(OWL + "ontologies.txt"), "UTF-8"));
        try {
            for (String file = files.readLine(); null != file; file = files.readLine()) {
                file = file.trim();
                if (file.length() > 0 && !file.startsWith("#")) {
                    ByteArrayOutputStream owl = new ByteArrayOutputStream();
                    copy(loader.getResourceAsStream(OWL + file), owl);
                    String ns = WrappedModel.loadFromOwl(
                        new ByteArrayInputStream(owl.toByteArray())).getDefaultNamespace();
                    if (0L == store.countStatementsForNamespace(-1L, ns).longValue()) {
                        store.replaceNamespace(null, new ByteArrayInputStream(owl.toByteArray()));
                    }
                }
            }
        } finally {
            files.close();
        }
    }

    /**
     * Prints, through the model store, how many things of each top-level class of the catalog
     * ontology the catalog holds (the classes it holds things of).
     */
    public static void reportTopLevelThings(ModelAccess model) {
        for (ClassInfo type : model.getMetadataRegistry(-1L).getAllClasses()) {
            if (type.isTopLevel()) {
                ModelQuery things = model.explicitQuery("things of a type",
                    "select ?thing where (?thing <rdf:type> ?_0)");
                things.uriParam(type.getTypeUri());
                int count = model.find(String.class, things).size();
                if (count > 0) {
                    System.out.println(type.getTypeUri() + ": " + count);
                }
            }
        }
    }

    private static void copy(InputStream in, ByteArrayOutputStream out) throws IOException {
        try {
            byte[] buf = new byte[4096];
            for (int n = in.read(buf); n > 0; n = in.read(buf)) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
    }

    private static String readDdl() throws IOException {
        InputStream in = Launcher.class.getClassLoader().getResourceAsStream(DDL);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            byte[] buf = new byte[4096];
            for (int n = in.read(buf); n > 0; n = in.read(buf)) {
                bytes.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        return bytes.toString("UTF-8").replaceAll("(?m)^\\s*--.*$", "");
    }

    private static void shutdownDerby(String db) {
        try {
            DriverManager.getConnection("jdbc:derby:" + db + ";shutdown=true");
        } catch (SQLException expected) {
            // Derby reports a completed shutdown as an exception
        }
    }
}
