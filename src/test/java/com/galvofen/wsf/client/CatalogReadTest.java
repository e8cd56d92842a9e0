/*
 * Reads the test catalog through the client admins. The tests cover a policy's priority, target,
 * dates, condition and assertion, and walk the process model from ecosystem down to flow step,
 * checking each parent link back up. They also run generic queries by label pattern and by type,
 * and run every named client query listed in a properties file with wildcard parameters. All four
 * tests only read, and they share one ClientApis started once for the class.
 */
package com.galvofen.wsf.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvofen.framework.model.ModelQuery;
import com.galvofen.wsf.client.policy.Assertion;
import com.galvofen.wsf.client.policy.Condition;
import com.galvofen.wsf.client.policy.Policy;
import com.galvofen.wsf.client.policy.PolicyAdmin;
import com.galvofen.wsf.client.process.BusinessEcosystem;
import com.galvofen.wsf.client.process.BusinessProcess;
import com.galvofen.wsf.client.process.BusinessProcessSuite;
import com.galvofen.wsf.client.process.BusinessServicesNetwork;
import com.galvofen.wsf.client.process.FlowObject;
import com.galvofen.wsf.client.query.ClientQueryAdmin;
import com.galvofen.wsf.client.resource.Application;
import com.galvofen.wsf.client.subscriber.RoleType;
import com.galvofen.wsf.modelstore.ModelAccess;
import com.galvofen.wsf.modelstore.adapter.AdapterObjectQuery;

import java.io.InputStream;
import java.util.Collections;
import java.util.Date;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The test catalog read through the client: a policy with its condition and assertion, the
 * process model, generic queries, and the client's named queries registered at start.
 */
public class CatalogReadTest {

    private static ClientApis apis;
    private static ClientQueryAdmin queries;

    @BeforeClass
    public static void start() throws Exception {
        apis = new ClientApis();
        queries = apis.admin("queryAdmin");
    }

    @AfterClass
    public static void stop() {
        apis.close();
    }

    @Test
    public void policyWithConditionsAndAssertions() {
        Policy p = ((PolicyAdmin) apis.admin("policyAdmin")).getPolicy(ClientApis.NS + "pol");
        assertEquals(5, p.getPriority());
        assertEquals(ClientApis.NS + "app", p.getTarget());
        // getTarget gives the target's id, while getTargetObject resolves it to an Application.
        assertTrue(p.getTargetObject() instanceof Application);
        // The effective date must equal this exact instant, and the expiration date must be unset.
        assertEquals(new Date(1704067200000L), p.getEffectiveDate());
        assertEquals(null, p.getExpirationDate());
        // Only the first condition and the first assertion are checked.
        Condition c = (Condition) p.getConditions().iterator().next();
        assertEquals("context.channel = 'web'", c.getStatement());
        assertEquals("http://example.org/grammar#simple", c.getGrammar());
        Assertion a = (Assertion) p.getAssertions().iterator().next();
        assertTrue(a.isRequired());
        assertFalse(a.isLocked());
    }

    @Test
    public void processModelNavigation() {
        BusinessEcosystem eco = (BusinessEcosystem) queries.getObject(ClientApis.NS + "eco");
        // Each level takes its first child, checks that the child's parent link points back, and
        // resolves its associated object to an id in the test namespace.
        BusinessServicesNetwork net = (BusinessServicesNetwork) eco.getBusinessServicesNetworks().iterator().next();
        assertEquals(eco, net.getParentEcosystem());
        BusinessProcessSuite suite = (BusinessProcessSuite) net.getBusinessProcessSuites().iterator().next();
        assertEquals(net, suite.getParentNetwork());
        assertEquals(ClientApis.NS + "suite", suite.getAssociatedSuite().getId());
        BusinessProcess proc = (BusinessProcess) suite.getBusinessProcesses().iterator().next();
        assertEquals(suite, proc.getParentSuite());
        assertEquals(ClientApis.NS + "app", proc.getAssociatedApplication().getId());
        FlowObject step = (FlowObject) proc.getFlowObjects().iterator().next();
        assertEquals(proc, step.getParentProcess());
        assertEquals(ClientApis.NS + "svc", step.getAssociatedBusinessService().getId());
        // The step's role types are a list holding only DEVELOPER.
        assertEquals(Collections.singletonList(RoleType.DEVELOPER), step.getRoleTypes());
    }

    @Test
    public void genericQueries() {
        AdapterObjectQuery q = queries.newQuery("labelled things",
            "select ?x where (?x <rdfs:label> ?l), (?l <wsf:ilike> ?_0)");
        q.literalParam("%quote%");
        assertEquals(3, queries.find(q).size());
        // A new query object is built for the second literal instead of reusing the first.
        q = queries.newQuery("labelled things",
            "select ?x where (?x <rdfs:label> ?l), (?l <wsf:ilike> ?_0)");
        q.literalParam("trading");
        assertEquals(Collections.singletonList(ClientApis.NS + "suite"), queries.findIds(q));
        // A named query that takes a type parameter; for Application it must return just the
        // catalog's single application.
        q = queries.newQuery("client.common.loadType");
        q.typeParam(Application.class);
        assertEquals(Collections.singletonList(queries.getObject(ClientApis.NS + "app")), queries.find(q));
    }

    /** Each client query is registered at start, and runs (its parameters left free). */
    @Test
    public void clientQueriesRegisteredAtStart() throws Exception {
        Properties names = new Properties();
        // A relative name resolves against this class's package, so the file must sit beside the
        // class on the classpath.
        InputStream in = getClass().getResourceAsStream("spring/client-queries.properties");
        names.load(in);
        in.close();
        // The file lists 22 query names, so adding or removing a client query means changing this
        // count.
        assertEquals(22, names.size());
        ModelAccess model = apis.documentAccess().asModelAccess();
        // Each match of "?_" followed by a digit adds one wildcard parameter. A text with ?_0 and
        // ?_1 gets two.
        Pattern param = Pattern.compile("\\?_\\d");
        for (Object name : names.keySet()) {
            ModelQuery q = model.namedQuery((String) name);
            Matcher m = param.matcher(q.getText());
            for (int i = 0; m.find(); i++) {
                q.wildcardParam();
            }
            // The result is ignored. The test passes as long as every named query runs without
            // throwing.
            model.find(String.class, q);
        }
    }
}
