package com.galvofen.wsf.engine.context.impl;

import com.ibm.websphere.cache.DistributedMap;
import com.ibm.ws.fabric.context.impl.DynacacheContextManager;
import com.ibm.ws.fabric.context.impl.MemoryContextManager;
import com.galvofen.wsf.engine.context.ContextManager;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.FactoryBean;

/**
 * This factory creates a {@link ContextManager} instance. It checks to see if
 * dynacache classes exist on the java classpath. If so, it will attempt to
 * connect to a dynamic-cache distributed map using JNDI. If the map cannot be
 * found or accessed, the memory-based implementation will be used.
 *
 */
public class ContextManagerFactoryBean implements FactoryBean, DisposableBean {

    private static final Log log = LogFactory.getLog(ContextManagerFactoryBean.class);

    /*
     * (non-Javadoc)
     *
     * @see org.springframework.beans.factory.FactoryBean#getObject()
     */
    public Object getObject() throws Exception {
        // Probing by name means the dynacache path is only tried when that class can be loaded.
        boolean dynacacheClassExists = classAvailable("com.ibm.websphere.cache.DistributedMap");

        // if the class is available (i.e. we are running inside WebSphere),
        // try to connect to the distributed cache.
        if (dynacacheClassExists) {
            // Null when the name is unbound or the lookup fails. The instanceof check then fails
            // and the memory manager is used instead.
            Object obj = lookup("services/cache/wbsf.contexts");
            if (obj instanceof DistributedMap) {
                if (log.isInfoEnabled()) {
                    log.info("Found Context distributed cache, connecting...");
                }
                final DistributedMap map = (DistributedMap) obj;
                final DynacacheContextManager ctxMgr = new DynacacheContextManager(map);
                // Both branches wrap their manager in AdaptingContextManager, so callers always
                // receive the same adapter type.
                return new AdaptingContextManager(ctxMgr);
            }
        }

        // if we got here, we couldn't find the cache or the dynacache class
        // was not available.
        if (log.isInfoEnabled()) {
            log.info("Context distributed cache not found or not resolved to expected type, using standalone ContextManager");
        }
        return new AdaptingContextManager(new MemoryContextManager());
    }

    /*
     * (non-Javadoc)
     *
     * @see org.springframework.beans.factory.FactoryBean#getObjectType()
     */
    public Class getObjectType() {
        return ContextManager.class;
    }

    /*
     * (non-Javadoc)
     *
     * @see org.springframework.beans.factory.FactoryBean#isSingleton()
     */
    public boolean isSingleton() {
        // Spring caches a singleton factory product, so the classpath probe and JNDI lookup run
        // once per bean.
        return true;
    }

    /**
     * Loads without initializing (second argument false) through this class's own loader. A
     * missing class yields false instead of an exception.
     */
    private boolean classAvailable(String className) {
        try {
            Class.forName(className, false, getClass().getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Any NamingException, including an unbound name, is swallowed and turned into null.
     */
    private Object lookup(String name) {
        try {
            InitialContext ic = new InitialContext();
            return ic.lookup(name);
        } catch (NamingException e) {
            // ignore
            return null;
        }
    }

    /* (non-Javadoc)
     * @see org.springframework.beans.factory.DisposableBean#destroy()
     */
    public void destroy() {
    }
}
