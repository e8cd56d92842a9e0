/*
 * Client adapter over an IEnrollment that links an organization to a subscribable service. Related
 * client objects are built lazily from the delegate through a4t and cached in fields; the setters
 * write the wrapped model object to the delegate and update the cache together, so a getter
 * returns the object last passed in. Dates are converted between Date and XsdDateTime at the
 * boundary, and subscriptions are found by querying for Subscription objects whose
 * subscribedEnrollment property refers back to this enrollment.
 */
package com.galvofen.wsf.client.enrollment;

import com.galvofen.support.xsd.XsdDateTime;
import com.galvofen.wsf.client.resource.SubscribableService;
import com.galvofen.wsf.client.subscriber.Organization;
import com.galvofen.wsf.model.enrollment.IEnrollment;
import com.galvofen.wsf.model.service.ISubscribableService;
import com.galvofen.wsf.model.subscriber.IOrganization;

import java.util.Collection;
import java.util.Date;

public class Enrollment extends BaseAuthorizationObject {
    private IEnrollment getDelegate() {
        return (IEnrollment) getPersisted();
    }
    private SubscribableService _service;
    private Organization _org;

    public Organization getOrganization() {
        if (_org == null) {
            // The value is cached only once it is non-null, so an enrollment with no organization
            // reads the delegate again on every call.
            _org = (Organization) a4t(getDelegate().getEnrolledOrganization());
        }
        return _org;
    }

    public void setOrganization(final Organization org) {
        getDelegate().setEnrolledOrganization((IOrganization) org.getThing());
        _org = org;
    }

    public SubscribableService getService() {
        if (_service == null) {
            _service = (SubscribableService) a4t(getDelegate().getEnrolledService());
        }
        return _service;
    }

    public void setService(final SubscribableService svc) {
        getDelegate().setEnrolledService((ISubscribableService) svc.getThing());
        _service = svc;
    }

    public Date getEnrollmentDate() {
        return getDelegate().getEnrollmentDate().getTime();
    }

    public void setEnrollmentDate(final Date date) {
        getDelegate().setEnrollmentDate(new XsdDateTime(date));
    }

    public boolean isConfigured() {
        return getDelegate().isEnrollmentConfigured();
    }

    public void setConfigured(final boolean b) {
        getDelegate().setEnrollmentConfigured(b);
    }

    public Collection getSubscriptions() {
        return findThingsByPropertyValue(Subscription.class,
                                        "subscribedEnrollment",
                                        this);
    }
}
