/*
 * Extends BusinessService with supported role types, channels and subscriber-side views of the
 * service. Role types and channels are read and changed directly on the subscribable-service model
 * object. Roles, enrolled organizations, subscribed users, web services and endpoints each come
 * from a named catalog query, with this service bound as its parameter and the session adapting
 * the results to the requested class.
 */
package com.galvofen.wsf.client.resource;

import com.galvofen.wsf.client.subscriber.Organization;
import com.galvofen.wsf.client.subscriber.Role;
import com.galvofen.wsf.client.subscriber.RoleType;
import com.galvofen.wsf.client.subscriber.User;
import com.galvofen.wsf.model.service.IChannel;
import com.galvofen.wsf.model.service.ISubscribableService;
import com.galvofen.wsf.modelstore.adapter.AdapterObjectQuery;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Catalog representation of a subscribable service.
 */
public class SubscribableService extends BusinessService {

    protected ISubscribableService getDelegate() {
        return (ISubscribableService) getThing();
    }

    public Collection<RoleType> getSupportedRoleTypes() {
        Collection<URI> c = getDelegate().getSupportedRole();
        // Each stored role URI becomes one RoleType, in the delegate's order; no deduplication is
        // applied here, unlike Application's query result.
        List<RoleType> types = new ArrayList<RoleType>(c.size());
        for (URI typeUri : c) {
            types.add(new RoleType(getSession(), typeUri));
        }
        return types;
    }

    public void addSupportedRoleType(RoleType rtype) {
        // Roles are stored by type URI, so adding or removing uses only the RoleType's URI.
        getDelegate().addSupportedRole(rtype.getTypeUri());
    }

    public void removeSupportedRoleType(RoleType rtype) {
        getDelegate().removeSupportedRole(rtype.getTypeUri());
    }

    public Collection<Role> getSupportedRoles() {
        // The session resolves the named query, and adapterParam binds this service before find
        // runs.
        final AdapterObjectQuery mq = getSession().namedQuery("ONT.roles.for.subscribable.service");
        mq.adapterParam(this);
        return getSession().find(Role.class, mq);
    }

    public Collection<Organization> getEnrolledOrganizations() {
        final AdapterObjectQuery mq = getSession().namedQuery("ONT.orgs.for.subscribable.service");
        mq.adapterParam(this);
        return getSession().find(Organization.class, mq);
    }

    public Collection<User> getSubscribedUsers() {
        final AdapterObjectQuery mq = getSession().namedQuery("ONT.users.for.subscribable.service");
        mq.adapterParam(this);
        return getSession().find(User.class, mq);
    }

    public Collection<WebService> getWebServices() {
        final AdapterObjectQuery mq = getSession().namedQuery("ONT.web.services.for.subscribable.service");
        mq.adapterParam(this);
        return getSession().find(WebService.class, mq);
    }

    public Collection<Endpoint> getEndpoints() {
        final AdapterObjectQuery mq = getSession().namedQuery("ONT.endpoints.for.subscribable.service");
        mq.adapterParam(this);
        return getSession().find(Endpoint.class, mq);
    }

    public Collection getChannels() {
        // Channels come from the delegate's supported-channel list, and addChannel stores the
        // Channel's model object rather than the wrapper.
        return a4t(getDelegate().getSupportedChannel());
    }

    public void addChannel(Channel schan) {
        getDelegate().addSupportedChannel((IChannel) schan.getThing());
    }
}
