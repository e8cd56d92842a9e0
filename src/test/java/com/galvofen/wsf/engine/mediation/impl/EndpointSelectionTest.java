/*
 * Drives the engine's endpoint selectors over the test catalog, which EngineCatalog loads once for
 * the class. Request contexts come from EngineCatalog.context for an interface at the start of a
 * given year. Tests that inspect the selection's computation set the debug property on the context
 * first. The helpers matching and ids turn computations and local names into sets of full ids
 * under NS, so results are compared as sets. The cases cover scoring against policy, a
 * subscriber's own policy, round robin between equal endpoints, the policy kept per invocation,
 * context keys, and the design-time stepwise facilities.
 */
package com.galvofen.wsf.engine.mediation.impl;

import static com.galvofen.wsf.engine.EngineCatalog.NS;
import static com.galvofen.wsf.engine.EngineCatalog.ORDERS;
import static com.galvofen.wsf.engine.EngineCatalog.QUOTES;
import static com.galvofen.wsf.engine.EngineCatalog.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galvofen.wsf.engine.EngineCatalog;
import com.galvofen.wsf.engine.context.Context;
import com.galvofen.wsf.engine.context.impl.ContextImpl;
import com.galvofen.wsf.engine.context.impl.ContextKey;
import com.galvofen.wsf.engine.jmx.CacheMBean;
import com.galvofen.wsf.engine.mediation.Endpoint;
import com.galvofen.wsf.engine.mediation.EndpointComputation;
import com.galvofen.wsf.engine.mediation.EndpointNotFoundException;
import com.galvofen.wsf.engine.mediation.EndpointScore;
import com.galvofen.wsf.engine.mediation.EndpointSelection;
import com.galvofen.wsf.engine.mediation.EndpointSelector;
import com.galvofen.wsf.engine.mediation.HttpAddress;
import com.galvofen.wsf.engine.mediation.InitialCandidatesRequest;
import com.galvofen.wsf.engine.mediation.StepwiseSelectionFacilities;
import com.galvofen.wsf.model.service.IEndpoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Endpoint selection by the engine's selectors (engine-core.beans.xml) over the test catalog.
 */
public class EndpointSelectionTest {

    private static final String SERVICE = "http://www.webifysolutions.com/2005/10/catalog/service#";
    private static final String SUBSCRIBER = "http://www.webifysolutions.com/2005/10/catalog/subscriber#";

    /**
     * Shared by every test, so one test's selections run against the same selector and catalog as
     * the next test's.
     */
    private static EngineCatalog _catalog;
    private static EndpointSelector _selector;

    @BeforeClass
    public static void startEngine() throws Exception {
        _catalog = new EngineCatalog();
        _selector = (EndpointSelector) _catalog.getBean("engine.endpointSelector");
    }

    @AfterClass
    public static void stopEngine() {
        _catalog.close();
    }

    @Test
    public void cheapestEndpointThatMeetsThePolicy() throws Exception {
        ContextImpl ctx = context(QUOTES, 2025);
        // The debug property is set before selecting so the computation can be read below.
        ctx.setStringProperty("http://www.webifysolutions.com/context/debug", "true");
        EndpointSelection selection = _selector.selectEndpoints(ctx);

        // the staging endpoint is not deployed in the catalog's environment
        EndpointComputation computation = selection.getComputation();
        assertEquals(ids("quickQuotes", "cheapQuotes", "slowQuotes", "oldQuotes", "silverQuotes",
            "plainQuotes"), new HashSet<String>(computation.getCandidateEndpoints()));
        // slow fails the transaction time (less than), silver the tier (equals), plain the
        // certificate (type); old supports 1.9, not the latest version 1.10
        Map<String, Float> scores = new HashMap<String, Float>();
        // Only endpoints that met the policy appear here, each with a score between 0 and 1.
        for (EndpointScore s : computation.getMatchingEndpoints()) {
            scores.put(s.getEndpointId(), Float.valueOf(s.getScore()));
        }
        assertEquals(ids("quickQuotes", "cheapQuotes"), scores.keySet());
        // quick meets all four assertions for a score of 1. cheap fully meets three and two thirds
        // of the fourth: (3 + 2/3) / 4 = 11/12, about 0.9167.
        assertEquals(1f, scores.get(NS + "quickQuotes").floatValue(), 1e-4);
        // cheap's throughput of 200 meets two thirds of the 300 asked (greater than)
        assertEquals((3f + 2f / 3f) / 4f, scores.get(NS + "cheapQuotes").floatValue(), 1e-4);

        // the cheaper endpoint is taken first
        Endpoint one = selection.getOneEndpoint(ctx);
        assertEquals(NS + "cheapQuotes", one.getId());
        // Unlike getOneEndpoint, getAllEndpoints yields quick first. Its address is read through
        // the HttpAddress cast.
        Iterator all = selection.getAllEndpoints();
        assertEquals("http://localhost:9081/quick",
            ((HttpAddress) ((Endpoint) all.next()).getAddress()).getHttpUrl());
    }

    @Test
    public void policyOfTheSubscriber() throws Exception {
        // alice's subscription makes her the context's user, whose policy asks for version 1.9
        ContextImpl ctx = context(QUOTES, 2025);
        ctx.setStringProperty("http://www.webifysolutions.com/context/subscription", NS + "aliceQuotes");
        assertEquals(NS + "oldQuotes", _selector.selectEndpoint(ctx).getId());

        ContextImpl carol = context(QUOTES, 2025);
        // carol is set as the user directly, without a subscription. Her policy's 10 ms
        // transaction time is met by no endpoint, so selection fails with the
        // PolicyNotSatisfiedException subtype.
        carol.setStringProperty(EngineCatalog.USER, NS + "carol");
        try {
            _selector.selectEndpoint(carol);
            fail("no endpoint answers within 10 ms");
        } catch (EndpointNotFoundException expected) {
            assertTrue(expected instanceof PolicyNotSatisfiedException);
        }
    }

    @Test
    public void roundRobinAcrossACluster() throws Exception {
        // the two active order endpoints cost and score the same; the third is disabled
        List<String> taken = new ArrayList<String>();
        // Four picks over two equal endpoints must alternate A, B, A, B. The checks below prove
        // this without fixing which endpoint comes first.
        for (int i = 0; i < 4; i++) {
            taken.add(_selector.selectEndpoint(context(ORDERS, 2025)).getId());
        }
        assertFalse(taken.contains(NS + "orders3"));
        assertFalse(taken.get(0).equals(taken.get(1)));
        assertEquals(taken.get(0), taken.get(2));
        assertEquals(taken.get(1), taken.get(3));
    }

    @Test
    public void propagatedPolicyStaysWithItsInvocation() throws Exception {
        // The same interface in 2025 and 2035 picks the same endpoint, yet each result keeps the
        // policy of its own moment: four assertions now, one later.
        Endpoint now = _selector.selectEndpoint(context(QUOTES, 2025));
        Endpoint later = _selector.selectEndpoint(context(QUOTES, 2035));
        assertEquals(NS + "cheapQuotes", now.getId());
        assertEquals(NS + "cheapQuotes", later.getId());
        assertEquals(4, now.getPropagatedPolicy().getAssertionCount());
        assertEquals(1, later.getPropagatedPolicy().getAssertionCount());
    }

    @Test
    public void contextsWithEqualPropertyHashesAreDifferentKeys() throws Exception {
        // "Aa" and "BB" have the same hash code
        ContextImpl a = new ContextImpl("a", 0L, 0L);
        a.setStringProperty("k", "Aa");
        ContextImpl b = new ContextImpl("b", 0L, 0L);
        b.setStringProperty("k", "BB");
        // The property maps have equal hash codes, so ContextKey must still compare contents to
        // tell the two contexts apart.
        assertEquals(a.getProperties().hashCode(), b.getProperties().hashCode());
        assertFalse(new ContextKey(a).equals(new ContextKey(b)));
    }

    @Test
    public void designTimeStepwiseSelection() throws Exception {
        StepwiseSelectionFacilities facilities =
            (StepwiseSelectionFacilities) _catalog.getBean("engine.stepwiseSelectionFacilities");
        Set<String> candidates = new HashSet<String>();
        // The request names the interface only by name, with no URI, and asks for the staging
        // environment. It yields exactly the staging endpoint that the runtime selector left out.
        for (IEndpoint ep : facilities.findInitialCandidates(new InitialCandidatesRequest() {
            public String getInterfaceName() {
                return QUOTES;
            }
            public String getInterfaceUri() {
                return null;
            }
            public String getRequiredEnvironment() {
                return NS + "staging";
            }
        })) {
            candidates.add(ep.getId());
        }
        assertEquals(ids("stagingQuotes"), candidates);

        // the policy context of a subscription
        ContextImpl ctx = context(QUOTES, 2025);
        ctx.setStringProperty("http://www.webifysolutions.com/context/subscription", NS + "aliceQuotes");
        // Expanding alice's subscription fills in the service and subscriber coordinates,
        // including her role trader, which the runtime builder test does not check.
        Context expanded = facilities.expandContext(ctx);
        assertEquals(NS + "quoteService", expanded.getStringProperty(SERVICE + "WebService"));
        assertEquals(NS + "stockQuote", expanded.getStringProperty(SERVICE + "SubscribableService"));
        assertEquals(NS + "quotes", expanded.getStringProperty(SERVICE + "Application"));
        assertEquals(NS + "trading", expanded.getStringProperty(SERVICE + "ApplicationSuite"));
        assertEquals(NS + "web", expanded.getStringProperty(SERVICE + "Channel"));
        assertEquals(NS + "alice", expanded.getStringProperty(SUBSCRIBER + "User"));
        assertEquals(NS + "trader", expanded.getStringProperty(SUBSCRIBER + "Role"));
        assertEquals(NS + "acme", expanded.getStringProperty(SUBSCRIBER + "Organization"));

        // selection of the service's endpoints; dave's transaction-time assertion asks nothing,
        // the quote policy's does, whichever the matcher met first
        for (Iterator i = facilities.getCacheMBeans().iterator(); i.hasNext();) {
            ((CacheMBean) i.next()).clear();
        }
        // With the caches emptied above, the design-time selector computes afresh and does not
        // reuse what earlier selections stored.
        EndpointSelector designTime = (EndpointSelector) _catalog.getBean("engine.designTimeEndpointSelector");
        ContextImpl dave = context(QUOTES, 2025);
        dave.setStringProperty(SERVICE + "WebService", NS + "quoteService");
        dave.setStringProperty(EngineCatalog.USER, NS + "dave");
        // dave's context matches slowQuotes, which the quote policy alone rejects for its
        // transaction time.
        assertTrue(matching(designTime, dave).contains(NS + "slowQuotes"));
        ContextImpl quotes = context(QUOTES, 2025);
        quotes.setStringProperty(SERVICE + "WebService", NS + "quoteService");
        // Without a user only the quote policy applies. That leaves the same two matches as at
        // runtime, with cheap still selected.
        assertEquals(ids("quickQuotes", "cheapQuotes"), matching(designTime, quotes));
        assertEquals(NS + "cheapQuotes", designTime.selectEndpoint(quotes).getId());
        assertEquals(NS + "quickQuotes", facilities.getEndpointById(NS + "quickQuotes").getId());
    }

    private static Set<String> matching(EndpointSelector selector, ContextImpl ctx) throws Exception {
        // Sets debug on the caller's own context, so that context is changed too, before reading
        // the matching endpoints.
        ctx.setStringProperty("http://www.webifysolutions.com/context/debug", "true");
        Set<String> ids = new HashSet<String>();
        for (EndpointScore s : selector.selectEndpoints(ctx).getComputation().getMatchingEndpoints()) {
            ids.add(s.getEndpointId());
        }
        return ids;
    }

    /**
     * Prefixes each local name with NS, so ids("a") is NS + "a".
     */
    private static Set<String> ids(String... localNames) {
        Set<String> ids = new HashSet<String>();
        for (String n : localNames) {
            ids.add(NS + n);
        }
        return ids;
    }
}
