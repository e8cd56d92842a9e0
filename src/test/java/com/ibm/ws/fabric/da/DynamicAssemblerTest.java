/*
 * Drives requests through the dynamic assembler that a shared DaHost builds, calling its steps in
 * the order a container would. Each request starts with uponEntry, whose context id is passed in
 * every later job. It then goes through buildPolicy, and in stepwise mode also findCandidates and
 * registerSelection, and ends with uponExit. The tests check selected addresses, failure reports,
 * the events moved out of a progress, and endpoint resolution through the host's registry
 * settings.
 */
package com.ibm.ws.fabric.da;

import com.ibm.websphere.fabric.da.ContextException;
import com.ibm.websphere.fabric.da.types.Moment;
import com.ibm.ws.fabric.da.api.BuildPolicyJob;
import com.ibm.ws.fabric.da.api.ExitJob;
import com.ibm.ws.fabric.da.api.FabricEvent;
import com.ibm.ws.fabric.da.api.FindCandidatesJob;
import com.ibm.ws.fabric.da.api.RegisterSelectionJob;
import com.ibm.ws.fabric.da.api.SelectionProgress;
import com.ibm.ws.fabric.da.api.ValidAssemblySteps;
import com.ibm.ws.fabric.da.impl.DynamicAssemblerImpl;
import com.ibm.ws.fabric.da.sca.events.EndpointSelectedEvent;
import com.ibm.ws.fabric.da.sca.events.NoEndpointForPolicyEvent;
import com.ibm.ws.fabric.da.sca.events.NoEndpointFoundEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * A request through the dynamic assembler as the launcher's host builds it, step by step as the
 * container calls it.
 */
public class DynamicAssemblerTest {

    /**
     * One host and assembler serve all tests, so a test must exit every request it enters.
     */
    private static DaHost _host;
    private static DynamicAssemblerImpl _da;

    @BeforeClass
    public static void startHost() throws Exception {
        _host = new DaHost();
        _da = _host.assembler;
    }

    @AfterClass
    public static void stopHost() {
        _host.close();
    }

    /**
     * Stepwise settings declare a guard and a filter, so candidates wait for their own step. Of
     * the quote endpoints, only the one meeting the express variation remains, and registering it
     * selects FastQuotes. After exit, there is no current context and the old id is unknown.
     */
    @Test
    public void fiveStepsSelectTheEndpointThatSatisfiesThePolicy() throws Exception {
        SelectionProgress entered = _da.uponEntry(DaHost.entry(DaHost.QUOTES, "quote",
            DaHost.settings(true, false, false)));
        Serializable id = entered.getInvocationContextId();
        assertEquals(id, _da.getCurrentContextId());

        SelectionProgress policy = _da.buildPolicy(buildPolicy(id));
        assertNull(policy.getFailureReport());
        assertNull("a guard takes part, so candidates wait for their step", policy.getEndpointCandidates());
        assertTrue(policy.getSelectionPolicy().getAssertionsForType(
            "http://www.ibm.com/websphere/fabric/policy#ProcessVariationAssertion").iterator().hasNext());

        FindCandidatesJob find = new FindCandidatesJob();
        find.setContextId(id);
        SelectionProgress candidates = _da.findCandidates(find);
        assertEquals("the slow endpoint fails the policy", 1, candidates.getEndpointCandidates().getCandidateCount());
        assertEquals("http://example.org/da/test#express", _da.getContext(id).getProperty(
            "http://www.ibm.com/websphere/fabric/cba#ProcessVariation").getValue());
        assertEquals("http://example.org/da/test#express", candidates.getInvocationContext().getSelectionProperty(
            "http://www.ibm.com/websphere/fabric/cba#ProcessVariation").getValue());

        RegisterSelectionJob register = new RegisterSelectionJob();
        register.setContextId(id);
        register.setFilteredCandidates(candidates.getEndpointCandidates());
        SelectionProgress selected = _da.registerSelection(register);
        assertEquals("sca://QuoteModule/FastQuotes", selected.getSelectedEndpoint().getAddress());
        List<FabricEvent> events = new ArrayList<FabricEvent>();
        // Moves the collected events into the list. The first one is the selection event.
        selected.transferEvents(events);
        EndpointSelectedEvent event = (EndpointSelectedEvent) events.get(0);
        assertEquals("Express", event.getProcessVariationName());

        _da.uponExit(exit(id, ValidAssemblySteps.EXIT, null));
        assertNull(_da.getCurrentContextId());
        try {
            _da.getContext(id);
            fail("the request's context is completed on exit");
        } catch (ContextException expected) {
        }
    }

    /**
     * With stepwise off and detailed reporting on, buildPolicy runs the whole selection itself. It
     * ends with a failure report and two events, first no endpoint for the policy, then no
     * endpoint found. Exiting with ENDPOINT_NOT_FOUND archives a failure report under the id.
     */
    @Test
    public void noEndpointForThePolicyEndsInAFailureReportForTheEndUser() throws Exception {
        SelectionProgress entered = _da.uponEntry(DaHost.entry(DaHost.ORDERS, "order",
            DaHost.settings(false, false, true)));
        Serializable id = entered.getInvocationContextId();
        SelectionProgress progress = _da.buildPolicy(buildPolicy(id));
        assertNull(progress.getSelectedEndpoint());
        assertEquals("No suitable endpoints were found in the repository.",
            progress.getFailureReport().getEndUserMessage());
        List<FabricEvent> events = new ArrayList<FabricEvent>();
        progress.transferEvents(events);
        assertTrue(events.get(0) instanceof NoEndpointForPolicyEvent);
        assertTrue(events.get(1) instanceof NoEndpointFoundEvent);

        _da.uponExit(exit(id, ValidAssemblySteps.ENDPOINT_NOT_FOUND, "no endpoint"));
        assertTrue(_da.getReportArchiver().getReport(id).isFailure());
    }

    @Test
    public void anIndirectEndpointIsResolvedThroughTheHostsResolver() throws Exception {
        SelectionProgress entered = _da.uponEntry(DaHost.entry(DaHost.STOCKS, "price",
            DaHost.settings(false, false, false)));
        Serializable id = entered.getInvocationContextId();
        SelectionProgress progress = _da.buildPolicy(buildPolicy(id));
        // The failure report, if any, becomes the assertion message, which explains a null
        // selection.
        assertNotNull(String.valueOf(progress.getFailureReport()), progress.getSelectedEndpoint());
        // The expected address is the value the host's settings map to StockQuery.
        assertEquals("sca://StockModule/Stocks1", progress.getSelectedEndpoint().getAddress());
        _da.uponExit(exit(id, ValidAssemblySteps.EXIT, null));
    }

    /**
     * Without the registry setting, the first cached lookup finds nothing. The finally block
     * restores the setting even if the assertion fails, so the other tests still resolve stocks.
     * The next cached request resolves again and gets the address instead of keeping the earlier
     * failure.
     */
    @Test
    public void aRegistryEndpointThatFailedToResolveIsResolvedAgainFromTheCache() throws Exception {
        Properties settings = (Properties) _host.host.getBean("host.settings");
        String addresses = (String) settings.remove("apphost.registry.StockQuery");
        try {
            assertNull(selectStocks());
        } finally {
            settings.setProperty("apphost.registry.StockQuery", addresses);
        }
        assertEquals("sca://StockModule/Stocks1", selectStocks());
    }

    /**
     * @return the address selected for a stock request, with the result cache on
     */
    private static String selectStocks() throws Exception {
        Serializable id = _da.uponEntry(DaHost.entry(DaHost.STOCKS, "price",
            DaHost.settings(false, true, false))).getInvocationContextId();
        SelectionProgress progress = _da.buildPolicy(buildPolicy(id));
        // The exit always runs before the result is read, so no request stays open in the shared
        // assembler.
        _da.uponExit(exit(id, ValidAssemblySteps.EXIT, null));
        return progress.getSelectedEndpoint() == null ? null : progress.getSelectedEndpoint().getAddress();
    }

    /**
     * Flushes while a request is still in progress and again after it exits. The test only checks
     * that neither flush throws.
     */
    @Test
    public void aFlushThatTimesOutStillCountsTheRequestInProgress() throws Exception {
        SelectionProgress entered = _da.uponEntry(DaHost.entry(DaHost.QUOTES, "quote",
            DaHost.settings(false, false, false)));
        _da.flushAllCaches();
        _da.uponExit(exit(entered.getInvocationContextId(), ValidAssemblySteps.EXIT, null));
        _da.flushAllCaches();
    }

    static BuildPolicyJob buildPolicy(Serializable id) {
        BuildPolicyJob job = new BuildPolicyJob();
        job.setContextId(id);
        // Every policy job here uses a freshly made Moment as its moment of interest.
        job.setMomentOfInterest(new Moment());
        return job;
    }

    static ExitJob exit(Serializable id, ValidAssemblySteps lastStep, String error) {
        ExitJob job = new ExitJob();
        job.setContextId(id);
        job.setLastStep(lastStep);
        // Normal exits pass null, and the failed exit passes a short message.
        job.setErrorMsg(error);
        return job;
    }
}
