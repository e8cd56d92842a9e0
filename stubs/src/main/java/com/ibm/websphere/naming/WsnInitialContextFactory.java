/* Stand-in for the application server's JNDI name space (its initial context factory): one flat,
 * in-process name space shared by every InitialContext of the JVM, where the launcher binds the
 * host's resources (e.g. the distributed maps of the dynamic cache). jndi.properties makes it the
 * default factory. Supports lookup, bind, rebind and unbind. */
package com.ibm.websphere.naming;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.Context;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.OperationNotSupportedException;
import javax.naming.spi.InitialContextFactory;

/**
 * Serves every Context call through a dynamic proxy over one static map keyed by the name's string
 * form; names are not parsed into subcontexts, and unhandled operations throw
 * OperationNotSupportedException.
 */
public class WsnInitialContextFactory implements InitialContextFactory {

    private static final Map<String, Object> NAMES = new ConcurrentHashMap<String, Object>();

    public Context getInitialContext(final Hashtable<?, ?> environment) {
        InvocationHandler handler = new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
                String op = method.getName();
                String name = args != null && args.length > 0 ? String.valueOf(args[0]) : null;
                if ("lookup".equals(op)) {
                    Object bound = NAMES.get(name);
                    // An unbound empty name throws here, where JNDI's lookup returns a new
                    // context.
                    if (bound == null) {
                        throw new NameNotFoundException(name);
                    }
                    return bound;
                } else if ("bind".equals(op)) {
                    if (NAMES.containsKey(name)) {
                        throw new NameAlreadyBoundException(name);
                    }
                    NAMES.put(name, args[1]);
                    return null;
                } else if ("rebind".equals(op)) {
                    NAMES.put(name, args[1]);
                    return null;
                } else if ("unbind".equals(op)) {
                    NAMES.remove(name);
                    return null;
                } else if ("close".equals(op)) {
                    return null;
                } else if ("getEnvironment".equals(op)) {
                    return new Hashtable<Object, Object>(environment);
                } else if ("toString".equals(op)) {
                    return "InitialContext" + NAMES.keySet();
                } else if ("hashCode".equals(op)) {
                    return Integer.valueOf(System.identityHashCode(proxy));
                } else if ("equals".equals(op)) {
                    return Boolean.valueOf(proxy == args[0]);
                }
                throw new OperationNotSupportedException(op);
            }
        };
        return (Context) Proxy.newProxyInstance(Context.class.getClassLoader(),
                new Class[] { Context.class }, handler);
    }
}
