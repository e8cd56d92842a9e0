package com.galvofen.wsf.support.multicaster;

import com.ibm.ws.fabric.support.security.Privileged;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Utility class for multicasters.
 *
 */
public final class Multicasters {
    private Multicasters() {};
    
    
    /**
     * Create a multicaster that accepts method calls on an interface and reflectively
     * sends them out to all contributing listeners. Listeners may be created and then 
     * registered, and may have a lifecycle independent of the multicaster. Listeners
     * that don't implement the interface are skipped.
     * 
     * Return types are returned only from the last matching listener. If the interface
     * method does not declare an exception type that the multicaster is expected to
     * deliver, this is wrapped in UndeclaredThrowableException.
     *  
     * @param loader The class loader used to define the proxy class.
     * @param listenerInterface The interface the multicaster implements; only
     * listeners implementing it receive calls.
     * @param listeners The iterable list of listeners to multicast to.
     * Must not be null.
     * @return An instance of the listener interface that can be used for listening (in other
     * words, a multicaster that implements the listener interface).
     */
    public static <L> L createMethodMulticaster(final ClassLoader loader, 
                                                final Class<L> listenerInterface,
                                                final Iterable listeners) {
        // The proxy implements only this one interface.
        final Class[] interfaces = new Class[] {listenerInterface};
        final InvocationHandler handler = new MethodMulticastingHandler(listenerInterface, listeners);
        return (L) Proxy.newProxyInstance(loader, interfaces, handler);
    }
    
    public static <L> L createMethodMulticaster(final Class<L> listenerInterface,
                                                final Iterable listeners) {
        // The listener interface must be visible from this loader, or the proxy cannot be created.
        final ClassLoader loader = Privileged.getClassLoader(Multicasters.class);
        return createMethodMulticaster(loader, listenerInterface, listeners);
    }


    private static class MethodMulticastingHandler implements InvocationHandler {
        private final Class _interface;
        private final Iterable _listeners;

        MethodMulticastingHandler(final Class listenerInterface, final Iterable listeners) {
            _interface = listenerInterface;
            _listeners = listeners;
        }


        public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable {
            // Methods declared by Object do not reach any listener: equals and hashCode are
            // those of the proxy's identity, toString runs on the handler.
            if (method.getDeclaringClass() == Object.class) {
                if ("equals".equals(method.getName()))
                    return Boolean.valueOf(proxy == args[0]);
                if ("hashCode".equals(method.getName()))
                    return Integer.valueOf(System.identityHashCode(proxy));
                return method.invoke(this, args);
            }
            
            Object result = null;
            // The iterable is walked on every call, so listeners added or removed between calls
            // take effect.
            for (final Object listener : _listeners) {
                if (_interface.isInstance(listener)) {
                    try {
                        // Each matching listener overwrites the result, so the last one's value is
                        // returned. If none match, the result is null, and an interface method
                        // with a primitive return type then makes the proxy call throw
                        // NullPointerException.
                        result = method.invoke(listener, args);
                    } catch (InvocationTargetException itx) {
                        // unwrap
                        throw itx.getTargetException();
                    }
                }
            }
            return result;
        }
    }        
}
