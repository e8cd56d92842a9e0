package com.ibm.ws.fabric.support.security;

import java.lang.ref.WeakReference;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/** Helper class encapsulating privileged access to security-related
 * data.
 *
 */
public final class Privileged {
    
    private Privileged() {}
    
    /**
     * Values are weak so cached loaders can still be collected; a cleared entry is fetched again
     * on the next call.
     */
    private static ConcurrentMap<Class, WeakReference<ClassLoader>> cache =
        new ConcurrentHashMap<Class, WeakReference<ClassLoader>>();

    /**
     * Return the classloader for a class in a privileged mode.
     * @param clazz a class
     * @return the classloader
     */
    public static ClassLoader getClassLoader(Class clazz) {
        WeakReference<ClassLoader> ref = cache.get(clazz);
        if (ref == null || ref.get() == null) {
            ClassLoader cl = doGetClassLoader(clazz);
            ref = new WeakReference<ClassLoader>(cl);
            cache.putIfAbsent(clazz, ref);
        }
        // Bootstrap classes have a null loader, which wraps to a reference that is always empty,
        // so those are looked up on every call.
        return ref.get();
        
    }
    
    private static ClassLoader doGetClassLoader(final Class clazz) {
        // Runs the lookup with this class's own permissions, so callers lacking getClassLoader
        // permission can still get it under a security manager.
        return AccessController.doPrivileged(new PrivilegedAction<ClassLoader>() {
            public ClassLoader run() {
                return clazz.getClassLoader();
            }
        });
    }
    
}
