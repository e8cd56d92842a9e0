/*
 * Checks the engine's catalog views and its policy context builder against one in-memory catalog
 * that the whole class shares. A single Engines instance is started before the first test and
 * closed after the last. Each test fetches the beans it needs by name from the engine's own
 * context. Only viewsFollowTheCatalogVersion changes the shared store, by loading a second OWL
 * resource. The request helper builds the least context the builder enriches: an identifier, an
 * interface name and a subscription id.
 */
package com.galvofen.wsf.engine.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galvofen.wsf.engine.context.Context;
import com.galvofen.wsf.engine.context.InvalidContextException;
import com.galvofen.wsf.engine.context.impl.ContextImpl;
import com.galvofen.wsf.engine.context.impl.PolicyContextBuilder;
import com.galvofen.wsf.model.policy.IPolicy;
import com.galvofen.wsf.model.service.IEndpoint;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import javax.xml.namespace.QName;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The engine's views of the catalog, and the policy context built from them, as
 * engine-core.beans.xml wires them.
 */
public class CatalogViewsTest {

    private static final QName QUOTES = new QName("urn:quotes", "QuotePortType");

    /**
     * Shared by all tests, so anything one test loads into the store is still there for the tests
     * that run after it.
     */
    private static Engines engines;

    @BeforeClass
    public static void start() throws Exception {
        engines = new Engines();
    }

    @AfterClass
    public static void stop() {
        engines.close();
    }

    @Test
    public void viewsFindTheCatalogsThings() {
        EndpointView endpoints = (EndpointView) engines.bean("engine.endpointView");
        // The interface lookup must give the same endpoints as the service lookup for
        // quoteInterface; wrapping both in HashSets makes the comparison ignore order and
        // duplicates.
        List<IEndpoint> found = endpoints.findEndpointsForInterface(QUOTES);
        assertTrue(found.contains(endpoints.getEndpointById(Engines.INST + "quoteEndpoint")));
        assertEquals(new HashSet(found),
            new HashSet(endpoints.findEndpointsForService(Engines.INST + "quoteInterface")));
        assertEquals("Active", endpoints.getEndpointById(Engines.INST + "quoteEndpoint").getEndpointStatus());

        WebServiceView services = (WebServiceView) engines.bean("engine.webServiceView");
        assertEquals(Engines.INST + "quoteInterface", services.findServiceInterfaceByName(QUOTES).getId());
        assertNull(services.findServiceInterfaceByName(new QName("urn:none", "X")));

        CatalogViewImpl catalog = (CatalogViewImpl) engines.bean("engine.catalogView");
        // The catalog supports exactly one environment, production, compared as a one-element set.
        assertEquals(Collections.singleton(Engines.INST + "production"), catalog.getSupportedEnvironmentIds());

        PolicyViewImpl policies = (PolicyViewImpl) engines.bean("engine.policyView");
        // Both policies are found, but only one is in force at the current time in milliseconds,
        // so the effective list holds just current.
        assertEquals(2, policies.findAllPolicies(null).size());
        List effective = policies.findEffectivePolicies(System.currentTimeMillis(), null);
        assertEquals(1, effective.size());
        assertEquals(Engines.INST + "current", ((IPolicy) effective.get(0)).getId());
    }

    @Test
    public void viewsFollowTheCatalogVersion() throws Exception {
        EndpointView endpoints = (EndpointView) engines.bean("engine.endpointView");
        assertEquals(1, endpoints.findEndpointsForInterface(QUOTES).size());
        // The result of this first poll is dropped so that the flag reflects only the load below.
        // The two asserts after the load show that a change is reported once and then false on the
        // next poll.
        endpoints.hasChangedSinceLastPoll();
        engines.load("com/galvofen/wsf/engine/dao/more-endpoints.owl");
        assertTrue(endpoints.hasChangedSinceLastPoll());
        assertFalse(endpoints.hasChangedSinceLastPoll());
        assertEquals(2, endpoints.findEndpointsForInterface(QUOTES).size());
    }

    @Test
    public void policyContextCarriesTheSubscriptionsCatalogIds() throws Exception {
        PolicyContextBuilder builder = (PolicyContextBuilder) engines.bean("engine.policyContextBuilder");
        // The builder returns an enriched context: from the subscription and interface it fills in
        // the catalog ids of the service, application, channel, user and organization.
        Context enriched = builder.buildPolicyContext(request(Engines.INST + "subscription"));
        String[][] expected = {
            { "service#WebService", "quoteInterface" }, { "service#SubscribableService", "quotes" },
            { "service#Application", "application" }, { "service#ApplicationSuite", "suite" },
            { "service#Channel", "web" }, { "subscriber#User", "alice" },
            { "subscriber#Organization", "acme" } };
        // Each pair maps a catalog class to the local id it must carry. For example,
        // service#Channel must hold INST + web.
        for (int i = 0; i < expected.length; i++) {
            assertEquals(Engines.INST + expected[i][1], enriched.getStringProperty(
                "http://www.webifysolutions.com/2005/10/catalog/" + expected[i][0]));
        }
        // Enrichment keeps the request's identifier "c".
        assertEquals("c", enriched.getContextIdentifier());
        try {
            // A subscription absent from the catalog is rejected with InvalidContextException,
            // whose message names it.
            builder.buildPolicyContext(request(Engines.INST + "nobody"));
            fail();
        } catch (InvalidContextException expectedException) {
            assertTrue(expectedException.getMessage().indexOf("nobody") >= 0);
        }
    }

    private static ContextImpl request(String subscription) {
        ContextImpl ctx = new ContextImpl();
        ctx.setContextIdentifier("c");
        ctx.setStringProperty("http://www.webifysolutions.com/context/interface", "urn:quotes#QuotePortType");
        ctx.setStringProperty("http://www.webifysolutions.com/context/subscription", subscription);
        return ctx;
    }
}
