package com.galvofen.wsf.engine.mediation.impl;

import com.galvofen.wsf.engine.dao.EndpointView;
import com.galvofen.wsf.engine.dynamic.EndpointStatistics;
import com.galvofen.wsf.engine.dynamic.EndpointStatisticsRegistry;
import com.galvofen.wsf.engine.mediation.Endpoint;
import com.galvofen.wsf.model.service.IEndpoint;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Simple class to manage creation of endpoint implementations.
 *
 * @see com.galvofen.wsf.engine.mediation.Endpoint
 */
public final class EndpointImplRegistry {

    /**
     * Keys are weak, so an entry vanishes once the IEndpoint model object is no longer referenced
     * elsewhere. The next register call then builds a new wrapper and registers statistics again.
     */
    private final Map<IEndpoint,EndpointImpl> _registered = new WeakHashMap<IEndpoint,EndpointImpl>();
    
    /**
     * Values are held weakly so this cache never keeps an endpoint alive. A cleared reference
     * falls through to a reload from the view.
     */
    private final Map<String, WeakReference<Endpoint>> _byId = new HashMap<String, WeakReference<Endpoint>>();
        
    private EndpointStatisticsRegistry _statistics = new EndpointStatisticsRegistryImpl();

    private EndpointView _endpointView;

    /**
     * Registers an {@link IEndpoint} and returns its {@link EndpointImpl} wrapper.
     *
     * @param endpoint the endpoint to be wrapped.
     * @return an equivalent endpoint object which implements dynamic behaviour.
     */
    EndpointImpl register(IEndpoint endpoint) {
        // The lock gives one wrapper per IEndpoint under concurrent calls and guards swapping of
        // the statistics registry.
        synchronized (_registered) {
            EndpointImpl registered = _registered.get(endpoint);
            if (null == registered) {
                registered = new EndpointImpl(endpoint);
                // Statistics are attached before the wrapper is put in the map, so no caller
                // receives an endpoint without statistics.
                EndpointStatistics stats = _statistics.register(endpoint.getId());
                registered.setStatistics(stats);

                _registered.put(endpoint, registered);
            }
            return registered;
        }
    }
    
    /**
     * Returns an Endpoint for the given endpoint id, caching it by weak reference.
     * 
     * @param endpointId the id of the endpoint
     * @return the endpoint
     */
    Endpoint getEndpointById(String endpointId) {
    	WeakReference<Endpoint> ref;
    	synchronized (_registered) {
    		ref = _byId.get(endpointId);
    	}
    	if (null != ref) {
    		Endpoint cached = ref.get();
    		if (null != cached) {
    			return cached;
    		}
    	}
    	// Requires setEndpointView to have been called.
    	IEndpoint iEndpoint = _endpointView.getEndpointById(endpointId);
    	Endpoint endpoint = register(iEndpoint);
    	synchronized (_registered) {
    		_byId.put(endpointId, new WeakReference<Endpoint>(endpoint));
    	}
    	return endpoint;
    }

    /**
     * Clears all registered endpoints.
     */
    void clear() {
        synchronized (_registered) {
            _registered.clear();
            _byId.clear();
        }
    }
    
    public void setEndpointStatisticsRegistry(EndpointStatisticsRegistry registry) {
        synchronized (_registered) {
            _statistics = registry;
        }
    }
    
    EndpointStatisticsRegistry getEndpointStatisticsRegistry() {
        synchronized (_registered) {
            return _statistics;
        }
    }

    public void setEndpointView(EndpointView view) {
		this._endpointView = view;
	}

}
