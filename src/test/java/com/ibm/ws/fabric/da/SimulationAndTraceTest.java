/*
 * Runs mediation simulations and checks execution trace reports against one shared host assembler.
 * simulate builds a request for an interface with a fixed entry point, operation and desk
 * property, and returns the report the simulator produces. Tests check the selected endpoint, the
 * rendered XML, the end-user failure text, and a failure raised by a dynamic proxy whose uponEntry
 * throws. The last test drives a real request step by step. It then checks that the archived
 * report renders to well-formed XML with the operation name escaped, and that the trace logger
 * receives it in bounded records that join back to the rendered text.
 */
package com.ibm.ws.fabric.da;

import com.ibm.websphere.fabric.da.types.TypedValue;
import com.ibm.ws.fabric.da.api.CreateContextJob;
import com.ibm.ws.fabric.da.api.SelectionProgress;
import com.ibm.ws.fabric.da.api.ValidAssemblySteps;
import com.ibm.ws.fabric.da.impl.DynamicAssemblerImpl;
import com.ibm.ws.fabric.da.local.LocalDynamicAssembler;
import com.ibm.ws.fabric.da.report.MostRecentArchiverWPS;
import com.ibm.ws.fabric.da.sca.stock.PropertyMapImpl;
import com.ibm.ws.fabric.da.sca.trace.ETSelectionSummary;
import com.ibm.ws.fabric.da.simulation.MediationSimulator;
import com.ibm.ws.fabric.da.simulation.SimulationRequest;
import com.ibm.ws.fabric.da.summary.ReportRenderer;
import com.ibm.ws.fabric.types.trace.ETReport;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Mediation simulations over the host's assembler, and the execution trace report of a request:
 * rendered, archived and logged.
 */
public class SimulationAndTraceTest {

    /**
     * Started once for the class and closed in stopHost.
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

    @Test
    public void aSimulationReturnsTheSelectedEndpointAndItsTrace() {
        // QUOTES has an endpoint that can be selected, while ORDERS, used in the next test, finds
        // none.
        ETReport report = simulate(_da, DaHost.QUOTES);
        assertFalse(report.isFailure());
        ETSelectionSummary summary = report.getSummary(ETSelectionSummary.class);
        assertEquals("sca://QuoteModule/FastQuotes", summary.getSelectedEndpoint().getAddress());
        String xml = ReportRenderer.getRenderer(report).render();
        // Both the context key that simulate set and a candidate other than the selected one
        // appear in the rendered report.
        assertTrue(xml, xml.contains("<key>urn:example:desk</key>"));
        assertTrue(xml, xml.contains("<uri>http://example.org/da/test#slowQuotes</uri>"));
    }

    @Test
    public void aSimulationWithoutEndpointReportsWhyForTheEndUser() {
        ETReport report = simulate(_da, DaHost.ORDERS);
        assertTrue(report.isFailure());
        // For the end user, the rendered report wraps the failure text in a failureMessage
        // element.
        assertTrue(ReportRenderer.getRenderer(report).render().contains(
            "<failureMessage>The operation failed: No suitable endpoints were found in the repository.</failureMessage>"));
    }

    @Test
    public void anUnexpectedErrorFailsTheSimulation() {
        // The proxy hands every call to the real assembler except uponEntry, which throws, so the
        // simulation fails at its first step.
        LocalDynamicAssembler failing = (LocalDynamicAssembler) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class[] {LocalDynamicAssembler.class}, new InvocationHandler() {
                public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
                    if ("uponEntry".equals(m.getName())) {
                        throw new IllegalStateException("assembler down");
                    }
                    try {
                        return m.invoke(_da, args);
                    } catch (InvocationTargetException e) {
                        // The cause is rethrown so callers see the assembler's own exception and
                        // not the reflection wrapper.
                        throw e.getCause();
                    }
                }
            });
        ETReport report = simulate(failing, DaHost.QUOTES);
        assertTrue(report.isFailure());
        // The simulator must catch the exception and put its message into the report instead of
        // letting it propagate.
        assertTrue(report.getFailureMessageString().contains("assembler down"));
    }

    @Test
    public void theTraceOfARequestIsRenderedArchivedAndLogged() throws Exception {
        final List<String> logged = new ArrayList<String>();
        // The handler collects each record's message from this logger so the logged trace can be
        // compared with the rendered report.
        Logger log = Logger.getLogger("FabricDAExecutionTrace");
        Handler handler = new Handler() {
            public void publish(LogRecord record) {
                logged.add(record.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        };
        // The level is lowered to FINE so that records at that level reach the added handler.
        log.setLevel(Level.FINE);
        log.addHandler(handler);
        try {
            // The operation name contains &, < and >, which the rendered XML has to escape for it
            // to parse.
            CreateContextJob job = DaHost.entry(DaHost.QUOTES, "quote&<price>", DaHost.settings(false, false, true));
            SelectionProgress entered = _da.uponEntry(job);
            Serializable id = entered.getInvocationContextId();
            PropertyMapImpl properties = new PropertyMapImpl();
            // A hundred long properties make the report much longer than one log record, so it has
            // to be logged in several pieces.
            for (int i = 0; i < 100; i++) {
                properties.setProperty("urn:example:key" + i, new TypedValue("a value that makes the report long " + i));
            }
            _da.setContextProperties(id, properties);
            _da.buildPolicy(DynamicAssemblerTest.buildPolicy(id));
            _da.uponExit(DynamicAssemblerTest.exit(id, ValidAssemblySteps.EXIT, null));

            // The report is read back from this archiver type.
            assertTrue(_da.getReportArchiver() instanceof MostRecentArchiverWPS);
            String xml = ReportRenderer.getRenderer(_da.getReportArchiver().getReport(id)).render();
            // Parsing shows the report is well-formed despite the special characters in the
            // operation name.
            DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(
                new ByteArrayInputStream(xml.getBytes("UTF-8")));
            assertTrue(xml.contains("<operationName>quote&amp;&lt;price&gt;</operationName>"));
            assertTrue("logged in records of at most 4990 characters", logged.size() > 1);
            StringBuilder joined = new StringBuilder();
            for (String record : logged) {
                // The limit here is one more than the 4990 named in the message above.
                assertTrue(record.length() <= 4991);
                joined.append(record);
            }
            // The records joined in order, plus one trailing newline, must equal the rendered XML,
            // so splitting neither drops nor adds any other text.
            assertEquals(xml, joined.append('\n').toString());
        } finally {
            // The handler is removed even when an assertion fails, so that later logging on the
            // same logger does not land in this list.
            log.removeHandler(handler);
        }
    }

    /**
     * The context property, entry point and operation are the same for each interface; only the
     * assembler and the interface vary.
     */
    private static ETReport simulate(LocalDynamicAssembler assembler, String interfaceName) {
        MediationSimulator simulator = new MediationSimulator();
        simulator.setDynamicAssembler(assembler);
        SimulationRequest request = new SimulationRequest();
        request.setInterfaceName(interfaceName);
        request.setScaEntryPoint("ClientModule", "QuoteRouter");
        request.setOperationName("quote");
        request.setContextProperty("urn:example:desk", new TypedValue("fx"));
        // Only the execution report of the simulation result is returned.
        return simulator.simulate(request).getExecutionReport();
    }
}
