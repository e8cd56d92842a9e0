/*
 * Admin for endpoints: id lookup, save, delete, and creation of a new endpoint that comes
 * pre-filled.
 */
package com.galvofen.wsf.client.resource.impl;

import com.galvofen.wsf.client.resource.Endpoint;
import com.galvofen.wsf.client.resource.EndpointAdmin;
import com.galvofen.wsf.model.service.IEndpoint;
import com.galvofen.wsf.model.service.IHttpAddress;

public class EndpointAdminImpl extends BaseResourceAdminImpl implements EndpointAdmin {

    public Endpoint newEndpoint() {
        // A new endpoint gets a fresh HTTP address thing attached to its underlying model object
        // and starts with status "Active", so an address object is in place before the first save.
        Endpoint e = (Endpoint) create(Endpoint.class);
        IEndpoint endp = (IEndpoint) e.getThing();
        IHttpAddress addr = (IHttpAddress) createThing("HttpAddress", null);
        endp.setAddress(addr);
        endp.setEndpointStatus("Active");
        return e;
    }

    public Endpoint getEndpoint(String suiteId) {
        return (Endpoint) get(suiteId);
    }

    public void saveEndpoint(Endpoint endpoint) {
        save(endpoint);
    }
    
    public void deleteEndpoint(Endpoint endpoint){
    	getTemplate().delete(endpoint);
    }
}
