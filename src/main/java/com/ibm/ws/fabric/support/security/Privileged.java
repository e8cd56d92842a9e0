package com.ibm.ws.fabric.support.security;

import java.security.AccessController;
import java.security.PrivilegedAction;

/** Helper class encapsulating privileged access to security-related
 * data.
 *
 */
public final class Privileged {
    
    private Privileged() {}
    
    /**
     * Loaders stored against each class itself, so neither the class nor its loader is kept
     * reachable from here.
     */
    private static final ClassValue<ClassLoader> loaders = new ClassValue<ClassLoader>() {
        @Override
        protected ClassLoader computeValue(Class<?> type) {
            return doGetClassLoader(type);
        }
    };

    /**
     * Return the classloader for a class in a privileged mode.
     * @param clazz a class
     * @return the classloader
     */
    public static ClassLoader getClassLoader(Class clazz) {
        // Bootstrap classes have a null loader, which is stored as such.
        return loaders.get(clazz);
        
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
