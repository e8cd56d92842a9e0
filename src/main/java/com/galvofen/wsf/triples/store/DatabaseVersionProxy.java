/*
 * Routes each intercepted method call to one of several TripleStoreInternal implementations, which
 * are held in a map keyed by schema version string. On each invocation, invoke asks getTripleStore
 * for a target. If a single store is cached, that store is returned. Otherwise, when the WPS core
 * is enabled, the highest WPS row of SchemaVersionInfo is read through the injected JdbcTemplate;
 * when it is not, "6.2" is used. That version key is then looked up in the proxies map. The same
 * reflective Method is invoked on the chosen store with the original arguments.
 */
package com.galvofen.wsf.triples.store;

import com.ibm.wbiserver.util.WPS;
import com.ibm.ws.fabric.triples.g11n.TriplestoreApiGlobalization;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.apache.commons.logging.Log;
import org.springframework.jdbc.BadSqlGrammarException;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Intercept and forward to selected triplestore, based on database version.
 */
public class DatabaseVersionProxy implements MethodInterceptor {
    
    protected final Log logger = TriplestoreApiGlobalization.getLog(getClass());

    private JdbcTemplate _jdbcTemplate;

    /**
     * Rows come newest first, so the single row that findLegitimateVersion reads has the highest
     * major version, then the highest minor version.
     */
    private static final String SQL = 
        "SELECT MajorVersion, MinorVersion FROM SchemaVersionInfo " +
        "WHERE ComponentName = 'WPS' ORDER BY MajorVersion DESC, MinorVersion DESC";
    
    // map of version -> provider
    private Map<String, TripleStoreInternal> proxies = null;

    
    /**
     * When non-null, getTripleStore returns this store without any version query. It is set in
     * getTripleStore's class-loading fallback, after which calls go to the "6.2" store.
     */
    private TripleStoreInternal singleProxy = null;
    
    public void setProxies(Map<String, TripleStoreInternal> providers) {
        proxies = providers;
    }
    
    private void finishInitialization() {
        if (null == proxies || proxies.size() < 1) {
            throw new IllegalArgumentException("No DatabaseVersionProxy TripleStores could be found");
        }
        if (proxies.size() == 1) {
            singleProxy = (TripleStoreInternal) proxies.values().toArray()[0];
        }
    }

    public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
        _jdbcTemplate = jdbcTemplate;
    }

    private TripleStoreInternal getTripleStore() {
        if(singleProxy != null)
            return singleProxy;
        
        try {
            // get version
            String proxyVersion = "6.2";
            // If the core is off, the default "6.2" is kept and no database access happens.
            if (WPS.isEnabledCORE())  // only query the schema version when the WPS core is enabled
                proxyVersion = getSchemaVersionInfo();

            logger.debug("Selected proxyVersion: " + proxyVersion);
            
            TripleStoreInternal store = proxies.get(proxyVersion);
            // A version read from the table that has no key, such as "7.0" when only "6.2" is
            // configured, fails here instead of being routed to another store.
            if (store == null) {
                throw new IllegalStateException("No TripleStore configured for schema version " + proxyVersion);
            }
            return store;
        }
        catch(NoClassDefFoundError e) {
            logger.debug("Disabling continous availability.");
            // Caches the "6.2" store, so later calls skip both the WPS check and the query.
            singleProxy = proxies.get("6.2");
            return singleProxy;
        }
    }

    private String getSchemaVersionInfo() throws BadSqlGrammarException {
        List<Map> versions = _jdbcTemplate.queryForList(SQL);
        return findLegitimateVersion(versions);
    }

    /**
     * Reads only the first row. Its MajorVersion and MinorVersion values are joined with a dot, so
     * 7 and 0 give "7.0". Any result other than "6.2" or "7.0" throws, and an empty result returns
     * null.
     */
    private String findLegitimateVersion(List<Map> versions) {
        String toCaller = null;
        for (Map row: versions) {
            toCaller = row.get("MajorVersion") + "." + row.get("MinorVersion");
            if (!(toCaller.equals("6.2") || toCaller.equals("7.0"))) {
                throw new RuntimeException("Only 6.2 or 7.0 schema versions are supported. Found version " + toCaller);
            }
            break; // there should be only one! If there is more, then using only the first row is proper.
        }
        return toCaller;
    }
    
    public Object invoke(MethodInvocation methodInvocation) throws Throwable {
        TripleStoreInternal tripleStore = getTripleStore();
        Method method = methodInvocation.getMethod();
        try {
            // execute method on the selected store, rethrowing the underlying cause of any exception
            return method.invoke(tripleStore, methodInvocation.getArguments());
        }
        catch (Exception ex) {
            // Reflective invocation wraps exceptions thrown by the store in
            // InvocationTargetException. Throwing the cause instead lets callers see the store's
            // own exception type. Exceptions with no cause, such as IllegalAccessException, are
            // rethrown unchanged.
            throw ex.getCause() != null ? ex.getCause() : ex;
        }
    }
}
