/* Stand-in for the process server's SCA client API: hands out the services bound at endpoint
 * addresses; the host stand-in binds each service it offers under its address. */
package com.ibm.websphere.sca;

import com.ibm.websphere.sca.addressing.EndpointReference;
import com.ibm.wsspi.sca.scdl.Reference;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ServiceManager {

    public static final ServiceManager INSTANCE = new ServiceManager();

    private final Map<String, Service> _services = new ConcurrentHashMap<String, Service>();
    private final Map<String, Object> _wired = new ConcurrentHashMap<String, Object>();

    private ServiceManager() {
    }

    /** Binds the service at the address (replacing any bound there), or unbinds it for null. */
    public void bind(final String address, final Service service) {
        if (service == null) {
            _services.remove(address);
        } else {
            _services.put(address, service);
        }
    }

    /** Wires the reference of that name to the target (a Java object of the reference's interface). */
    public void bindReference(final String referenceName, final Object target) {
        if (target == null) {
            _wired.remove(referenceName);
        } else {
            _wired.put(referenceName, target);
        }
    }

    /** @return what the calling component's reference of that name is wired to. */
    public Object locateService(final String referenceName) {
        final Object target = _wired.get(referenceName);
        if (target == null) {
            throw new ServiceRuntimeException("The reference " + referenceName + " is not wired");
        }
        return target;
    }

    /** @return the service at the endpoint's address, called through a reference of the caller. */
    public Object getService(final Reference reference, final EndpointReference endpoint) {
        return lookup(endpoint);
    }

    /** @return the service at the endpoint's address, called through the named reference. */
    public Object getService(final String referenceName, final EndpointReference endpoint) {
        return lookup(endpoint);
    }

    private Service lookup(final EndpointReference endpoint) {
        final Service service = _services.get(endpoint.getAddress());
        if (service == null) {
            throw new ServiceRuntimeException("No service at " + endpoint.getAddress());
        }
        return service;
    }
}
