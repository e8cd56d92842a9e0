/*
 * Client adapter over an ISubscription that binds a user, a role, an enrollment and an optional
 * channel. Each related object is converted from the delegate with a4t on first access and then
 * cached; the setters push the wrapped model object to the delegate and replace the cache. The
 * enrollment, user and role setters pass a null check to checkAssert with a translated message
 * before touching the delegate, while the channel setter accepts null to clear the link. A
 * subscription counts as active exactly when it has an enrollment.
 */
package com.galvofen.wsf.client.enrollment;

import com.ibm.ws.fabric.client.g11n.CatalogClientApiGlobalization;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.galvofen.support.xsd.XsdDateTime;
import com.galvofen.wsf.client.resource.Channel;
import com.galvofen.wsf.client.subscriber.Role;
import com.galvofen.wsf.client.subscriber.User;
import com.galvofen.wsf.model.enrollment.IEnrollment;
import com.galvofen.wsf.model.enrollment.ISubscription;
import com.galvofen.wsf.model.service.IChannel;
import com.galvofen.wsf.model.subscriber.IRole;
import com.galvofen.wsf.model.subscriber.IUser;

import java.util.Date;

/**
 * The authorization entity that binds a person, role and resource scope.
 *
 */
public class Subscription extends BaseAuthorizationObject {
    private ISubscription getDelegate() {
        return (ISubscription) getPersisted();
    }

    /** translation for error messages */
    private static final Translations TLNS = CatalogClientApiGlobalization.getTranslations();

    private Channel _channel;
    private Enrollment _enrollment;
    private User _user;
    private Role _role;

    /**
     * This goes through getEnrollment, so it may resolve and cache the enrollment as a side
     * effect.
     */
    public boolean isActive() {
        // active subscriptions must be enrolled.
        return (getEnrollment() != null);
    }

    public Channel getChannel() {
        if (_channel == null) {
            _channel = (Channel) a4t(getDelegate().getSubscribedChannel());
        }
        return _channel;
    }

    public void setChannel(final Channel e) {
        // A null channel is stored as a null delegate value, which clears the link in both the
        // model and the cache.
        IChannel thing = null ;
        if (e != null) {
            thing = (IChannel) e.getThing();
        }
        getDelegate().setSubscribedChannel(thing);
        _channel = e;
    }

    public Enrollment getEnrollment() {
        // The value is cached only when it is non-null, so an unenrolled subscription reads the
        // delegate again on every call, including each isActive check.
        if (_enrollment == null) {
            _enrollment = (Enrollment) a4t(getDelegate().getSubscribedEnrollment());
        }
        return _enrollment;
    }

    public void setEnrollment(Enrollment e) {
        // The check comes before e.getThing(), which would throw NullPointerException on a null
        // argument.
        checkAssert( (e != null),
                     TLNS.getMLMessage("clientapi.enrollment.null-enrollment").toString() );

        getDelegate().setSubscribedEnrollment((IEnrollment) e.getThing());
        _enrollment = e;
    }

    public User getUser() {
        if (_user == null) {
            _user = (User) a4t(getDelegate().getSubscribedUser());
        }
        return _user;
    }

    public void setUser(final User e) {
        checkAssert( (e != null),
                     TLNS.getMLMessage("clientapi.enrollment.null-user").toString() );

        getDelegate().setSubscribedUser((IUser) e.getThing());
        _user = e;
    }

    public Role getRole() {
        if (_role == null) {
            _role = (Role) a4t(getDelegate().getSubscribedRole());
        }
        return _role;
    }

    public void setRole(final Role e) {
        checkAssert( (e != null),
                     TLNS.getMLMessage("clientapi.enrollment.null-role").toString() );

        getDelegate().setSubscribedRole((IRole) e.getThing());
        _role = e;
    }

    public Date getSubscriptionDate() {
        return getDelegate().getSubscriptionDate().getTime();
    }

    /**
     * Wraps the Date as an XsdDateTime, the form the delegate stores; getSubscriptionDate converts
     * it back with getTime().
     */
    public void setSubscriptionDate(Date e) {
        getDelegate().setSubscriptionDate(new XsdDateTime(e));
    }

    public boolean isConfigured() {
        return getDelegate().isSubscriptionConfigured();
    }

    public void setConfigured(final boolean b) {
        getDelegate().setSubscriptionConfigured(b);
    }
}
