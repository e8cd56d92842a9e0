/*
 * Checks the assembler's candidate cache by running complete quote requests against one host that
 * is shared by the whole class. Each request opens a fresh context, sets one property, builds the
 * policy and exits, then reads the trace report to learn whether finding candidates hit the cache.
 * The host lives for the whole class, so cache entries made by one test can still be there in the
 * next. Each test therefore uses its own property name and value.
 */
package com.ibm.ws.fabric.da;

import com.ibm.websphere.fabric.da.types.TypedValue;
import com.ibm.ws.fabric.da.api.SelectionProgress;
import com.ibm.ws.fabric.da.api.ValidAssemblySteps;
import com.ibm.ws.fabric.da.impl.DynamicAssemblerImpl;
import com.ibm.ws.fabric.da.sca.stock.PropertyMapImpl;
import com.ibm.ws.fabric.da.sca.trace.ETFindCandidates;

import java.io.Serializable;
import java.lang.management.ManagementFactory;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The result cache of the host's assembler: the same context gives the same selection from the
 * cache, another context does not, and the cache is emptied when the catalog changes or through
 * its MBean.
 */
public class ResultCacheTest {

    /**
     * Started once in startHost and closed in stopHost, so all tests share its catalog and its
     * caches.
     */
    private static DaHost _host;
    /**
     * The host's assembler, kept so select can call it without going through the host each time.
     */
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
    public void sameContextIsServedFromTheCacheUntilTheCatalogChanges() throws Exception {
        // Only the address is kept from the first call, because whether it hit depends on what ran
        // before; the second call with the same context must be a hit.
        String first = select("region", "emea")[0];
        String[] second = select("region", "emea");
        assertEquals(first, second[0]);
        assertEquals("cache hit", "true", second[1]);

        // Reloading the catalog must empty the cache: the same context then misses, yet it still
        // selects the same endpoint.
        _host.loadCatalog();
        String[] afterChange = select("region", "emea");
        assertEquals(first, afterChange[0]);
        assertEquals("the cache was flushed", "false", afterChange[1]);
    }

    @Test
    public void contextsWithEqualHashCodesHaveTheirOwnEntries() throws Exception {
        // Checks the premise that both strings have the same hash code, so a cache keyed on the
        // hash alone would treat the two contexts as one entry.
        assertEquals("Aa".hashCode(), "BB".hashCode());
        select("Aa", "x");
        // The BB context must miss instead of reusing the Aa entry, and the Aa entry must still be
        // there next to it afterwards.
        assertEquals("false", select("BB", "x")[1]);
        assertEquals("true", select("Aa", "x")[1]);
    }

    @Test
    public void theCacheMBeansAreRegisteredAndClearTheCache() throws Exception {
        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        // The result cache's MBean is looked up by object name on the platform server, where the
        // host must already have registered it.
        ObjectName resultCache = new ObjectName("com.galvofen.wsf:name=DaResultCache");
        assertEquals("DaResultCache", server.getAttribute(resultCache, "Name"));
        assertTrue(server.isRegistered(new ObjectName("com.galvofen.wsf:name=DaComponentCache")));
        assertTrue(server.isRegistered(new ObjectName("com.galvofen.wsf:name=DaAssertionsMetadata")));

        select("desk", "fx");
        assertEquals("true", select("desk", "fx")[1]);
        // The clear operation takes no arguments, so both the parameter and the signature arrays
        // are null.
        server.invoke(resultCache, "clear", null, null);
        // After the MBean clear, the context that just hit misses again.
        assertEquals("false", select("desk", "fx")[1]);
    }

    /**
     * @return the address selected for a quote request whose context has the property, and
     *   whether its candidates came from the cache
     */
    private static String[] select(String property, String value) throws Exception {
        // Every call opens a new invocation context, so between calls only the cache can carry
        // anything over.
        SelectionProgress entered = _da.uponEntry(DaHost.entry(DaHost.QUOTES, "quote",
            DaHost.settings(false, true, true)));
        Serializable id = entered.getInvocationContextId();
        PropertyMapImpl properties = new PropertyMapImpl();
        properties.setProperty(property, new TypedValue(value));
        _da.setContextProperties(id, properties);
        SelectionProgress progress = _da.buildPolicy(DynamicAssemblerTest.buildPolicy(id));
        // The report is read from the archiver only after exit has been called for this context.
        _da.uponExit(DynamicAssemblerTest.exit(id, ValidAssemblySteps.EXIT, null));
        // Fails here with a clear assertion rather than with a NullPointerException two lines
        // below.
        assertFalse(null == progress.getSelectedEndpoint());
        ETFindCandidates find = _da.getReportArchiver().getReport(id).getAction(ETFindCandidates.class);
        // The hit flag becomes a string so that both values fit in one array; callers compare it
        // with "true" or "false".
        return new String[] {progress.getSelectedEndpoint().getAddress(), String.valueOf(find.isCacheHit())};
    }
}
