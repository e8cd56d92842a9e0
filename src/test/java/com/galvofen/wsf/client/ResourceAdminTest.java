/*
 * Runs the resource admins against one in-memory host for the whole class and reads results back
 * after ClientApis.newSessions. Several tests depend on things preloaded from client-test.owl
 * under ClientApis.NS: an application "app", a service "svc", a web service "ws" and an endpoint
 * "ep". The assertions expect these to be linked to each other. Label searches go through the
 * pattern helper. Their trailing "%" and mixed case expect a wildcard match that ignores case.
 * Totals such as getAllApplicationSuites and getAllSubscribableServices count the preloaded things
 * as well as those created in the test.
 */
package com.galvofen.wsf.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galvofen.framework.model.NotFoundException;
import com.galvofen.wsf.client.resource.Application;
import com.galvofen.wsf.client.resource.ApplicationAdmin;
import com.galvofen.wsf.client.resource.ApplicationPattern;
import com.galvofen.wsf.client.resource.ApplicationSuite;
import com.galvofen.wsf.client.resource.ApplicationSuiteAdmin;
import com.galvofen.wsf.client.resource.ApplicationSuitePattern;
import com.galvofen.wsf.client.resource.AssetsAdmin;
import com.galvofen.wsf.client.resource.BusinessService;
import com.galvofen.wsf.client.resource.BusinessServiceAdmin;
import com.galvofen.wsf.client.resource.BusinessServicePattern;
import com.galvofen.wsf.client.resource.CostModifier;
import com.galvofen.wsf.client.resource.Endpoint;
import com.galvofen.wsf.client.resource.EndpointAdmin;
import com.galvofen.wsf.client.resource.KnowledgeAsset;
import com.galvofen.wsf.client.resource.SubscribableService;
import com.galvofen.wsf.client.resource.WebService;
import com.galvofen.wsf.client.resource.WebServiceAdmin;
import com.galvofen.wsf.client.subscriber.RoleType;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Collections;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Resources of the catalog through their admins: suites, applications, services, endpoints, web
 * services, costs and knowledge assets.
 */
public class ResourceAdminTest {

    /**
     * Set in start and shared by all tests; the less-used admins are fetched inside the tests that
     * need them.
     */
    private static ClientApis apis;
    private static ApplicationSuiteAdmin suites;
    private static ApplicationAdmin apps;
    private static BusinessServiceAdmin services;

    @BeforeClass
    public static void start() throws Exception {
        apis = new ClientApis();
        suites = apis.admin("applicationSuiteAdmin");
        apps = apis.admin("applicationAdmin");
        services = apis.admin("businessServiceAdmin");
    }

    @AfterClass
    public static void stop() {
        apis.close();
    }

    @Test
    public void applicationsAndSuites() {
        ApplicationSuite suite = suites.newApplicationSuite();
        suite.setName("Ordering");
        Application app = apps.newApplication();
        app.setName("Order entry");
        // Both sides of the suite-application link are set by hand, and the suite is saved before
        // the application.
        app.setParentSuite(suite);
        suite.addApplication(app);
        suites.saveApplicationSuite(suite);
        apps.saveApplication(app);
        ClientApis.newSessions();

        // Objects loaded after the session drop are expected to equal those created before it,
        // such as the suite.
        Application read = apps.getApplication(app.getId());
        assertEquals("Order entry", read.getName());
        assertEquals(suite, read.getParentSuite());
        assertEquals(Collections.singletonList(read), suites.getApplicationSuite(suite.getId()).getApplications());
        assertEquals(Collections.singletonList(read), apps.getApplications(pattern(new ApplicationPattern(), "order%")));
        // A pattern that sets only the id finds the same single application.
        ApplicationPattern byId = new ApplicationPattern();
        byId.setId(app.getId());
        assertEquals(Collections.singletonList(read), apps.getApplications(byId));
        assertEquals(Collections.singletonList(suite), suites.getApplicationSuites(pattern(new ApplicationSuitePattern(), "ORDERING")));
        // Two suites although this test makes one, so one comes from the preloaded catalog.
        assertEquals(2, suites.getAllApplicationSuites().size());

        // Saving a loaded copy updates the existing application instead of creating another.
        read.setName("Order desk");
        apps.saveApplication(read);
        ClientApis.newSessions();
        assertEquals("Order desk", apps.getApplication(app.getId()).getName());

        // Unlike the null-returning user finders, getApplication throws NotFoundException for a
        // deleted id.
        apps.deleteApplication(apps.getApplication(app.getId()));
        ClientApis.newSessions();
        try {
            apps.getApplication(app.getId());
            fail("deleted");
        } catch (NotFoundException expected) {
        }
    }

    @Test
    public void businessServices() {
        // The read-back through the generic getBusinessService is expected to keep the
        // SubscribableService subtype.
        SubscribableService svc = services.newProcessService();
        svc.setName("Quote history");
        svc.setParentApplication(apps.getApplication(ClientApis.NS + "app"));
        services.saveBusinessService(svc);
        ClientApis.newSessions();

        BusinessService read = services.getBusinessService(svc.getId());
        assertTrue(read instanceof SubscribableService);
        assertEquals(ClientApis.NS + "app", read.getParentApplication().getId());
        // The new service plus the preloaded "svc"; after the delete only the preloaded one is
        // left.
        assertEquals(2, services.getAllSubscribableServices().size());
        Collection found = services.getBusinessServices(pattern(new BusinessServicePattern(), "quote%"));
        assertEquals(Collections.singletonList(read), found);

        services.deleteBusinessService(read);
        ClientApis.newSessions();
        assertEquals(1, services.getAllSubscribableServices().size());
    }

    @Test
    public void subscribableServiceNavigation() {
        // Reads only preloaded things, so every expected count and id here comes straight from the
        // links in client-test.owl.
        SubscribableService svc = (SubscribableService) services.getBusinessService(ClientApis.NS + "svc");
        assertEquals(1, svc.getChannels().size());
        assertEquals(ClientApis.NS + "ws", ((WebService) svc.getWebServices().iterator().next()).getId());
        assertEquals(ClientApis.NS + "ep", ((Endpoint) svc.getEndpoints().iterator().next()).getId());
        // The developer role type is expected on both the service and the application "app".
        assertEquals(Collections.singletonList(RoleType.DEVELOPER), svc.getSupportedRoleTypes());
        assertEquals(Collections.singletonList(RoleType.DEVELOPER),
            apps.getApplication(ClientApis.NS + "app").getSupportedRoleTypes());
    }

    @Test
    public void endpointsAndWebServices() {
        EndpointAdmin endpoints = apis.admin("endpointAdmin");
        WebServiceAdmin webServices = apis.admin("webServiceAdmin");
        Endpoint ep = endpoints.newEndpoint();
        ep.setUrl("http://localhost:9080/quotes");
        endpoints.saveEndpoint(ep);
        ClientApis.newSessions();

        Endpoint read = endpoints.getEndpoint(ep.getId());
        assertEquals("http://localhost:9080/quotes", read.getUrl());
        // Status and type were never set; the type is expected to match the scheme of the URL.
        assertEquals("Active", read.getStatus());
        assertEquals("http", read.getType());

        // The preloaded web service is expected to link to endpoint "ep" and service "svc".
        WebService ws = webServices.getWebService(ClientApis.NS + "ws");
        assertEquals(ClientApis.NS + "ep", ((Endpoint) ws.getEndpoints().iterator().next()).getId());
        assertEquals(ClientApis.NS + "svc", ((BusinessService) ws.getBusinessServices().iterator().next()).getId());
        ws.setName("Quotes");
        webServices.saveWebService(ws);
        // The endpoint deleted here is the new one, not "ep"; both the rename and the delete
        // happen before the same session drop.
        endpoints.deleteEndpoint(read);
        ClientApis.newSessions();
        assertEquals("Quotes", webServices.getWebService(ClientApis.NS + "ws").getName());
        try {
            endpoints.getEndpoint(ep.getId());
            fail("deleted");
        } catch (NotFoundException expected) {
        }
    }

    @Test
    public void eachResourceHasItsOwnCost() {
        // Two applications with different costs check that cost and modifier are stored per
        // resource and do not carry over from one to the other.
        Application a = apps.newApplication();
        a.setCost(new BigDecimal("2.5"));
        a.setCostModifier(CostModifier.MONTH);
        apps.saveApplication(a);
        Application b = apps.newApplication();
        b.setCost(new BigDecimal("7"));
        apps.saveApplication(b);
        ClientApis.newSessions();

        assertEquals(new BigDecimal("2.5"), apps.getApplication(a.getId()).getCost());
        // The modifier reads back as an equal constant whose toString gives "Month".
        assertEquals("Month", apps.getApplication(a.getId()).getCostModifier().toString());
        assertEquals(new BigDecimal("7"), apps.getApplication(b.getId()).getCost());
        // No modifier was set, so TRANSACTION is the expected default.
        assertEquals(CostModifier.TRANSACTION, apps.getApplication(b.getId()).getCostModifier());
    }

    @Test
    public void knowledgeAssets() {
        AssetsAdmin assets = apis.admin("assetsAdmin");
        // The asset is saved on its own first, then attached, and then the application is saved.
        KnowledgeAsset ka = assets.newKnowledgeAsset();
        ka.setKnowledgeAssetUri("http://example.org/quotes.wsdl");
        ka.setKnowledgeAssetStereotype("WSDL");
        assets.saveKnowledgeAsset(ka);
        Application app = apps.getApplication(ClientApis.NS + "app");
        app.addKnowledgeAsset(ka);
        apps.saveApplication(app);
        ClientApis.newSessions();

        // A null stereotype means no filter: all assets of the application; "WSDL" matches the one
        // asset and "SCA" matches none.
        Collection all = assets.getKnowledgeAssets(app.getId(), null);
        assertEquals(1, all.size());
        KnowledgeAsset read = (KnowledgeAsset) all.iterator().next();
        assertEquals("http://example.org/quotes.wsdl", read.getKnowledgeAssetUri());
        assertEquals(1, assets.getKnowledgeAssets(app.getId(), "WSDL").size());
        assertTrue(assets.getKnowledgeAssets(app.getId(), "SCA").isEmpty());
        assertEquals(1, apps.getApplication(app.getId()).getKnowledgeAssets().size());

        assets.deleteKnowledgeAsset(read);
        ClientApis.newSessions();
        // Deleting the asset also removes it from the application's asset list.
        assertFalse(assets.getKnowledgeAssets(app.getId(), null).iterator().hasNext());
    }

    /**
     * Sets the label and returns the same pattern, typed as its own subclass, so a pattern can be
     * built and passed in one expression.
     */
    private static <P extends com.galvofen.wsf.client.resource.ResourcePattern> P pattern(P p, String label) {
        p.setLabel(label);
        return p;
    }
}
