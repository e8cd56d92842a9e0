package com.ibm.ws.fabric.da.sca.wps;

import com.ibm.wsspi.sca.headers.InteractionHeader;
import com.ibm.wsspi.sca.scdl.Component;
import com.ibm.wsspi.sca.scdl.Part;
import com.ibm.wsspi.sca.scdl.Port;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Caches one value per SCA component, with weakly held component keys.
 *
 * @param T - type we will cache per component.
 */
public abstract class ScdlCache<T> {

    /**
     * An entry is dropped once its component is no longer strongly reachable elsewhere. A cached
     * value that refers to its component keeps it alive.
     */
    private final Map<Component, T> _cache = new WeakHashMap<Component, T>();

    /**
     * Calculate a new instance for a component.
     *
     * @param component -
     * @return instance for the cache
     */
    protected abstract T createFor(Component component);

    public final T fromInteractionHeader(InteractionHeader header) {
        Component component = componentFromHeader(header);
        return lookupOrPopulateCache(component);
    }

    private T lookupOrPopulateCache(Component component) {
        // WeakHashMap is not thread-safe. createFor runs under the lock, so a component gets one
        // instance, but other lookups wait meanwhile.
        synchronized (_cache) {
            T existing = _cache.get(component);
            // A null from createFor is stored but looks missing, so createFor runs again next
            // time.
            if (existing != null) {
                return existing;
            }

            //allocate a new one.
            T allocated = createFor(component);
            _cache.put(component, allocated);
            return allocated;
        }
    }

    private static Component componentFromHeader(InteractionHeader header) {
        if (null == header) {
            throw new IllegalArgumentException("Header is null"); //$NON-NLS-1$
        }
        Port port = header.getTargetPort();
        if (null == port) {
            throw new IllegalArgumentException("Target port is null"); //$NON-NLS-1$
        }

        Part part = port.getPart();
        // Also false for a null part, which therefore ends in IllegalStateException.
        if (part instanceof Component) {
            return (Component) part;
        }

        throw new IllegalStateException("header.target.port.part was not a Component; it was " + part); //$NON-NLS-1$
    }
}
