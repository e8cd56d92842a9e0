/*
 * Wraps a persisted application record and exposes its parent suite, its business services and the
 * role types those services support. Each accessor casts the stored object to the application
 * model interface. The parent suite is cached in _parent after the first lookup and cleared on
 * every set. Role types come from a catalog query; duplicates are removed and each result is
 * wrapped in a RoleType.
 */
package com.galvofen.wsf.client.resource;

import com.galvofen.wsf.client.subscriber.RoleType;
import com.galvofen.wsf.model.service.IApplication;
import com.galvofen.wsf.model.service.IApplicationSuite;
import com.galvofen.wsf.model.service.IBusinessService;
import com.galvofen.wsf.modelstore.adapter.AdapterObjectQuery;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Catalog representation of an application.
 */
public class Application extends BaseResourceObject {

    /**
     * Holds the parent suite after its first lookup; null means it has not been looked up yet or
     * was cleared by setParentSuite.
     */
    private ApplicationSuite _parent;

    private IApplication getDelegate() {
        return (IApplication) getPersisted();
    }

    public ApplicationSuite getParentSuite() {
        if (_parent == null) {
            _parent = (ApplicationSuite) a4t(getDelegate().getParentSuite());
        }
        return _parent;
    }

    public void setParentSuite(ApplicationSuite as) {
        getDelegate().setParentSuite((IApplicationSuite) as.getThing());
        // Clearing the cache makes the next getParentSuite call read the new parent from the
        // delegate instead of returning the old one.
        _parent = null;
    }

    public Collection getBusinessServices() {
        return a4t(getDelegate().getBusinessService(), SubscribableService.class);
    }

    public void addBusinessService(BusinessService bs) {
        getDelegate().addBusinessService((IBusinessService) bs.getThing());
    }

    public void removeBusinessService(BusinessService bs) {
        getDelegate().removeBusinessService((IBusinessService) bs.getThing());
    }

    public Collection getSupportedRoleTypes() {
        // ?_0 is bound to this application; collects the role types supported by its services.
        final String query = "select ?roletype " + "where (?subsvc <service:supportedRole> ?roletype), "
                + "(?subsvc <service:parentApplication> ?_0) "
                + "using service for <http://www.webifysolutions.com/2005/10/catalog/service#>";

        // The query is registered under an explicit key, and its ?_0 parameter is bound to this
        // object before find runs.
        final AdapterObjectQuery mq = getSession().explicitQuery("roletypes.for.application", query);
        mq.adapterParam(this);

        // Several services in the application may support the same role, so distinct drops
        // repeated URIs: two services that both list one role yield a single RoleType.
        Collection c = distinct(getSession().find(new Class[] { URI.class }, mq));

        // Sized to the deduplicated count, since one RoleType is built per distinct URI.
        List types = new ArrayList(c.size());
        Iterator it = c.iterator();
        while (it.hasNext()) {
            URI typeUri = (URI) it.next();
            types.add(new RoleType(getSession(), typeUri));
        }
        return types;
    }
}
