/*
 * Wraps a persisted endpoint, exposing its services, status and address. Web services come
 * straight from the delegate, while business services and organizations come from named catalog
 * queries bound to this endpoint. The address kind decides both the URL and the type string. HTTP
 * and SCA addresses are read through their own interfaces; any other address falls back to
 * toString for the URL and to its label for the type.
 */
package com.galvofen.wsf.client.resource;

import com.ibm.ws.fabric.client.g11n.CatalogClientApiGlobalization;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.galvofen.wsf.client.subscriber.Organization;
import com.galvofen.wsf.model.service.IAddress;
import com.galvofen.wsf.model.service.IEndpoint;
import com.galvofen.wsf.model.service.IHttpAddress;
import com.galvofen.wsf.model.service.IScaAddress;
import com.galvofen.wsf.modelstore.adapter.AdapterObjectQuery;

import java.util.Collection;

/**
 * Catalog representation of an endpoint
 */
public class Endpoint extends BaseResourceObject {
    private static final Translations TLNS = CatalogClientApiGlobalization.getTranslations();

    private IEndpoint getDelegate() {
        return (IEndpoint) getPersisted();
    }

    /**
     * Same as {@link #getWebServices()}.
     */
    public Collection getServices() {
        return getWebServices();
    }

    public Collection getWebServices() {
        return a4t(getDelegate().getSupportsService());
    }

    public Collection<BusinessService> getBusinessServices() {
        // The named query takes this endpoint as its parameter, and the session returns the
        // matches as BusinessService objects.
        final AdapterObjectQuery mq = getSession().namedQuery("ONT.subscribable.services.for.endpoint");
        mq.adapterParam(this);
        return getSession().find(BusinessService.class, mq);
    }

    public Collection<Organization> getOrganizations() {
        final AdapterObjectQuery mq = getSession().namedQuery("ONT.orgs.for.endpoint");
        mq.adapterParam(this);
        return getSession().find(Organization.class, mq);
    }

    // Status stuff

    public String getStatus() {
        return getDelegate().getEndpointStatus();
    }

    public void setStatus(String status) {
        getDelegate().setEndpointStatus(status);
    }

    // URL information

    public String getUrl() {
        // HTTP addresses are checked first, then SCA; an address of any other kind yields its
        // toString value.
        IAddress addr = getDelegate().getAddress();
        if (addr instanceof IHttpAddress) {
            IHttpAddress ha = (IHttpAddress) addr;
            return ha.getHttpUrl();
        }
        if (addr instanceof IScaAddress) {
            IScaAddress ha = (IScaAddress) addr;
            return ha.getScaAddress();
        }
        return addr.toString();
    }

    public void setUrl(String value) {
        // The null check must come first because the next check calls startsWith on the value, and
        // that prefix test accepts both http and https URLs. The address is then cast to an HTTP
        // address, its URL is set, and its message protocol is set to SOAP.
        checkAssert(value != null, TLNS.getMLMessage("clientapi.resource.non-null-url").toString());
        checkAssert(value.startsWith("http"), TLNS.getMLMessage("clientapi.resource.https-url-support")
                .toString());
        ((IHttpAddress) getDelegate().getAddress()).setHttpUrl(value);
        ((IHttpAddress) getDelegate().getAddress()).setMessageProtocol("SOAP");
    }

    public String getType() {
        return getType(getDelegate().getAddress());
    }

    private String getType(IAddress addr) {
        // Returns "http" or "sca" for those two address kinds and otherwise the address label.
        if (addr instanceof IHttpAddress) {
            return "http";
        }
        if (addr instanceof IScaAddress) {
            return "sca";
        }
        return addr.getLabel();
    }
}
