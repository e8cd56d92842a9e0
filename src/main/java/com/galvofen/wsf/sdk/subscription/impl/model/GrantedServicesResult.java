/*
 * Collects granted services keyed by service id, merging a service into an earlier one with the
 * same id. The two conditional entry points choose by whether the service has any channel actions
 * and return true only when they merged, and toXml writes one business service element per
 * distinct id.
 */
package com.galvofen.wsf.sdk.subscription.impl.model;

import com.galvofen.wsf.schema.sdk.WBusinessService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Manager class for use with client application security checks.
 */
public final class GrantedServicesResult
{
    /**
     * Each service maps to itself; id-based key equality lets a new wrapper find an earlier entry
     * for the same service.
     */
    private Map _services = new HashMap();

    public boolean mergeServiceIfHasActions(GrantedService service)
    {
        return hasActions(service) ? mergeService(service) : false;
    }

    public boolean mergeServiceIfNoActions(GrantedService service)
    {
        return hasActions(service) ? false : mergeService(service);
    }

    public boolean mergeService(GrantedService service)
    {
        GrantedService existing = (GrantedService) _services.get(service);
        if (null != existing)
        {
            existing.mergeActions(service);
        }
        // When an equal key is already present, HashMap keeps that key object and only replaces
        // the value, so the key stays the earlier wrapper holding the merged channels, and toXml
        // reads the keys.
        _services.put(service, service);
        return true;
    }

    public WBusinessService[] toXml(ToXmlMapper mapper)
    {
        Set services = _services.keySet();
        // HashMap iteration order is unspecified, so the order of services in the array may vary.
        WBusinessService[] xmls = new WBusinessService[services.size()];
        int i = 0;
        for (Iterator j = services.iterator(); j.hasNext();)
        {
            GrantedService service = (GrantedService) j.next();
            xmls[i++] = service.toXml(mapper);
        }
        return xmls;
    }

    private boolean hasActions(GrantedService service)
    {
        return !service.getActions().isEmpty();
    }
}
