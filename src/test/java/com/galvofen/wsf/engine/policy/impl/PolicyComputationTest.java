/*
 * Computes policies through the engine's policy manager for a quotes context at the start of a
 * given year, with a user or without one. The composed assertions are compared by their model ids.
 * Cases cover the policy in force at that moment, the policy cloud type, user conditions and
 * priorities, conflicting assertions raised as AssertionConflictException, and a composer failure
 * that must stay a plain PolicyException. The last test wires a PolicyManagerImpl by hand with the
 * catalog's host and a stub subsystem whose composer always throws.
 */
package com.galvofen.wsf.engine.policy.impl;

import static com.galvofen.wsf.engine.EngineCatalog.NS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galvofen.wsf.engine.EngineCatalog;
import com.galvofen.wsf.engine.context.impl.ContextImpl;
import com.galvofen.wsf.engine.policy.Policy;
import com.galvofen.wsf.engine.policy.PolicyException;
import com.galvofen.wsf.engine.policy.PolicyManager;
import com.ibm.websphere.fabric.policy.ComputePolicyJob;
import com.ibm.websphere.fabric.policy.PolicyComposer;
import com.ibm.websphere.fabric.types.CompositePolicy;
import com.ibm.ws.fabric.policy.spring.PolicySubsystem;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Policy computation by the engine's policy manager (engine-policy.beans.xml) over the test
 * catalog: the policies in force at the context's moment for its coordinates, composed.
 */
public class PolicyComputationTest {

    private static final String WEB_SERVICE = "http://www.webifysolutions.com/2005/10/catalog/service#WebService";

    /**
     * Shared by every test; the catalog is loaded once in startEngine and closed in stopEngine.
     */
    private static EngineCatalog _catalog;
    private static PolicyManager _policies;

    @BeforeClass
    public static void startEngine() throws Exception {
        _catalog = new EngineCatalog();
        _policies = (PolicyManager) _catalog.getBean("engine.policyManager");
    }

    @AfterClass
    public static void stopEngine() {
        _catalog.close();
    }

    @Test
    public void policyInForceAtTheContextsMoment() throws Exception {
        ContextImpl ctx = quotes(2025, null);
        // The debug property is set so that the policy's computation, with the ids of the policies
        // it used, can be read below.
        ctx.setStringProperty("http://www.webifysolutions.com/context/debug", "true");
        Policy now = _policies.buildPolicy(ctx);
        assertEquals(ids("tt200", "goldRequired", "thr300", "x509Required"), assertionIds(now));
        // In 2025 the quote policy applies and the later policy is not yet in force.
        assertTrue(now.getComputation().getPolicyIds().contains(NS + "quotePolicy"));
        assertFalse(now.getComputation().getPolicyIds().contains(NS + "laterQuotePolicy"));

        // in 2035 the quote policy has expired and the later one holds; the technical cloud
        // leaves out its process variation, the business cloud keeps it
        assertEquals(ids("tt500"), assertionIds(_policies.buildPolicy(quotes(2035, null))));
        // The same 2035 context with policyCloudType set to BUSINESS keeps fastTrack on top of
        // tt500.
        ContextImpl business = quotes(2035, null);
        business.setStringProperty("policyCloudType", "BUSINESS");
        assertEquals(ids("tt500", "fastTrack"), assertionIds(_policies.buildPolicy(business)));
    }

    @Test
    public void conditionsAndPriorities() throws Exception {
        // alice's policy holds for her only
        assertEquals(ids("tt200", "goldRequired", "thr300", "x509Required", "v1_9"),
            assertionIds(_policies.buildPolicy(quotes(2025, "alice"))));
        // carol's policy, of a higher priority, replaces the quote policy's transaction time
        assertEquals(ids("tt10", "goldRequired", "thr300", "x509Required"),
            assertionIds(_policies.buildPolicy(quotes(2025, "carol"))));
    }

    @Test
    public void conflictingAssertions() throws Exception {
        try {
            _policies.buildPolicy(quotes(2025, "bob"));
            fail();
        } catch (AssertionConflictException e) {
            // The two clashing transaction times, tt200 and tt250, are compared as a set, so the
            // test does not fix which one the exception reports first.
            assertEquals(ids("tt200", "tt250"), new HashSet<String>(Arrays.asList(
                e.getFirstAssertion().getId(), e.getSecondAssertion().getId())));
        }
    }

    @Test
    public void composerFailureThatIsNoConflict() throws Exception {
        // The stub composer always throws. The manager must pass its message through unchanged and
        // must not report it as a conflict.
        PolicyManagerImpl manager = new PolicyManagerImpl();
        manager.setPolicyManagerHost((PolicyManagerHost) _catalog.getBean("engine.policyManagerHost"));
        manager.setPolicySubsystem(new PolicySubsystem() {
            public PolicyComposer getTechincalPolicyComposer() {
                return new PolicyComposer() {
                    public CompositePolicy computePolicy(ComputePolicyJob job)
                            throws com.ibm.websphere.fabric.policy.PolicyException {
                        throw new com.ibm.websphere.fabric.policy.PolicyException("no policies");
                    }
                };
            }
        });
        try {
            manager.buildPolicy(quotes(2025, null));
            fail();
        } catch (PolicyException e) {
            assertFalse(e instanceof AssertionConflictException);
            assertEquals("no policies", e.getMessage());
        }
    }

    /**
     * Sets the WebService coordinate to quoteService. When user is null, no USER property is set,
     * so only conditions that need no user can hold.
     */
    private static ContextImpl quotes(int year, String user) {
        ContextImpl ctx = EngineCatalog.context(EngineCatalog.QUOTES, year);
        ctx.setStringProperty(WEB_SERVICE, NS + "quoteService");
        if (null != user) {
            ctx.setStringProperty(EngineCatalog.USER, NS + user);
        }
        return ctx;
    }

    /**
     * Reads each assertion by index up to getAssertionCount and collects its model id. Duplicates
     * collapse, so the sets compare which assertions are present, not how many.
     */
    private static Set<String> assertionIds(Policy policy) {
        Set<String> ids = new HashSet<String>();
        for (int i = 0; i < policy.getAssertionCount(); i++) {
            ids.add(((AssertionImpl) policy.getAssertionAt(i)).getAssertionModel().getId());
        }
        return ids;
    }

    private static Set<String> ids(String... localNames) {
        Set<String> ids = new HashSet<String>();
        for (String n : localNames) {
            ids.add(NS + n);
        }
        return ids;
    }
}
