/*
 * Wraps a stored web-service thing and answers lookups of related objects. Endpoints are found by
 * the reverse "supportsService" property pointing at this object. Organizations and subscribable
 * business services come from named queries run on the session, with this object as the only
 * adapter parameter.
 */
package com.galvofen.wsf.client.resource;

import com.galvofen.wsf.client.subscriber.Organization;
import com.galvofen.wsf.model.service.IServiceInterface;
import com.galvofen.wsf.modelstore.adapter.AdapterObjectQuery;

import java.util.Collection;

public class WebService extends BaseResourceObject {
    
    private IServiceInterface getDelegate() {
        return (IServiceInterface) getThing();
    }

    public Collection getEndpoints() {
        return findThingsByPropertyValue(Endpoint.class, "supportsService", this);
    }

    public Collection<Organization> getOrganizations() {
        // Both named-query lookups follow the same steps: fetch the query, bind this object as its
        // parameter, then run find for the target type.
        AdapterObjectQuery mq = getSession().namedQuery(
                "ONT.orgs.for.web.service");
        mq.adapterParam(this);
        return getSession().find(Organization.class, mq);
    }

    public Collection<BusinessService> getBusinessServices() {
        AdapterObjectQuery mq = getSession().namedQuery(
                "ONT.subscribable.services.for.web.service");
        mq.adapterParam(this);
        return getSession().find(BusinessService.class, mq);
    }
}
