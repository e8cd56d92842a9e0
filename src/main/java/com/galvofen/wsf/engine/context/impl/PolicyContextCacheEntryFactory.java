/*
 * Builds the fully populated context that the cache stores on a miss. createEntry receives a Key
 * wrapping the caller's context, copies that context, then adds catalog ids found through the two
 * views. The service interface property is required: when it is absent a DetailedCacheException is
 * thrown before any subscription work. When a usable subscription id is present, the loaded
 * subscription and its enrollment supply service, application, suite, user, role, organization and
 * channel ids. Both views must be set through their setters before createEntry runs, since neither
 * is null-checked.
 */
package com.galvofen.wsf.engine.context.impl;

import com.ibm.ws.fabric.engine.core.g11n.CoreGlobalization;
import com.ibm.ws.fabric.support.g11n.MLMessage;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.galvofen.wsf.engine.context.InvalidContextException;
import com.galvofen.wsf.engine.dao.SubscriptionView;
import com.galvofen.wsf.engine.dao.WebServiceView;
import com.galvofen.wsf.model.enrollment.IEnrollment;
import com.galvofen.wsf.model.enrollment.ISubscription;
import com.galvofen.wsf.model.service.IApplication;
import com.galvofen.wsf.model.service.IApplicationSuite;
import com.galvofen.wsf.model.service.IChannel;
import com.galvofen.wsf.model.service.IServiceInterface;
import com.galvofen.wsf.model.service.ISubscribableService;
import com.galvofen.wsf.model.subscriber.IOrganization;
import com.galvofen.wsf.model.subscriber.IRole;
import com.galvofen.wsf.model.subscriber.IUser;
import com.galvofen.wsf.support.cache.CacheEntryFactory;
import com.galvofen.wsf.support.cache.DetailedCacheException;
import com.galvofen.wsf.support.qname.QNameUtils;

import java.io.Serializable;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * A factory that builds a fully populated Policy Context from basic contextual information.
 *
 */
public class PolicyContextCacheEntryFactory implements CacheEntryFactory {

    /**
     * Source of the localized messages carried by the DetailedCacheExceptions thrown below.
     */
    private static final Translations TLNS = CoreGlobalization.getTranslations();

    private SubscriptionView _subscriptionView;

    private WebServiceView _webServiceView;

    /**
     * ContextKey snapshots the properties here, so an InvalidContextException from reading them
     * surfaces to the caller before any cache lookup.
     */
    public static Serializable keyFor(ContextImpl ctx) throws InvalidContextException {
        return new Key(ctx);
    }

    /**
     * Cache identity comes only from ContextKey, the context's properties. The context reference
     * is carried along so createEntry can read the interface and subscription ids and copy the
     * context on a miss. Contexts with equal properties share one cached entry.
     */
    static final class Key implements Serializable {

        private static final long serialVersionUID = 3222418933055514626L;

        private final ContextImpl _contextRef;
        private final ContextKey _key;

        /**
         * Only _key is a snapshot; _contextRef stays the live context, so the interface and
         * subscription ids read later in createEntry come from its state at that later time.
         */
        private Key(final ContextImpl ctx) throws InvalidContextException {
            _contextRef = ctx;
            _key = new ContextKey(ctx);
        }

        private String getSubscriptionId() {
            // createEntry treats a null result and the literal string "null" alike as no
            // subscription.
            return _contextRef.getStringProperty("http://www.webifysolutions.com/context/subscription");
        }

        private String getServiceInterface() {
            return _contextRef.getStringProperty("http://www.webifysolutions.com/context/interface");
        }

        private ContextImpl getContextRef() {
            return _contextRef;
        }

        /**
         * Equality ignores _contextRef. Two contexts with equal properties but different
         * identifiers, timeouts or timestamps yield equal keys, so the cached entry keeps the
         * identifier, timeout and timestamp of whichever context missed first.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof Key) {
                Key k = (Key) obj;
                return k._key.equals(_key);
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            return _key.hashCode();
        }

        @Override
        public String toString() {
            // Includes the referenced context's own string form, which the ContextKey string alone
            // does not.
            return "SubscriptionCacheKey[hashCode=" + this.hashCode() + "; context=" + getContextRef() + "]";
        }
    }

    public Serializable createEntry(Serializable key) throws Exception {
        // The cast assumes the cache hands back keys created by keyFor.
        Key k = (Key) key;

        // create a new context. Watch out for adapter implementation which may get passed to us.
        ContextImpl ctx;
        // An adapter is copied by building a new IBM ContextImpl from its internal context, so
        // that class decides what is copied. The else branch copies the identifier, timeout,
        // timestamp and each property by hand.
        if (k.getContextRef() instanceof AdaptingContextImpl) {
            // go in and grab the raw context - use the ibm code as a base.
            com.ibm.ws.fabric.context.impl.InternalContext coerced = (com.ibm.ws.fabric.context.impl.InternalContext) ((AdaptingContextImpl) k.getContextRef()).asInternal();
            ctx = new AdaptingContextImpl(new com.ibm.ws.fabric.context.impl.ContextImpl(coerced));
        } else {
            ctx = new ContextImpl();
            // explicitly set the ctx id, timeout, etc.
            ctx.setContextIdentifier(k.getContextRef().getContextIdentifier());
            ctx.setTimeout(k.getContextRef().getTimeout());
            ctx.setTimestamp(k.getContextRef().getTimestamp());

            // A null property map leaves the copy with no properties rather than failing.
            Map<String, Object> props = k.getContextRef().getProperties();
            if (null != props) {
                for (Map.Entry<String, Object> entry : props.entrySet()) {
                    ctx.setObjectProperty(entry.getKey(), entry.getValue());
                }
            }
        }

        // Runs first, so a missing interface name aborts before any subscription is loaded.
        buildServiceInterfaceContext(ctx, k.getServiceInterface());

        String sptnId = k.getSubscriptionId();
        if (sptnId != null && !"null".equals(sptnId)) {
            ISubscription subscription = loadSubscription(sptnId);
            // Neither the subscription nor its enrollment is null-checked here; the builders below
            // check only the values they read from them.
            IEnrollment enrollment = subscription.getSubscribedEnrollment();

            // Add data to context based on current subscription domain model
           buildResourceContext(ctx, enrollment.getEnrolledService());
           buildUserContext(ctx, subscription);
           buildOrgContext(ctx, enrollment.getEnrolledOrganization());
           buildChannelContext(ctx, subscription);
        }
        return ctx;
    }

    /**
     * Every RuntimeException from the view becomes a DetailedCacheException, which
     * PolicyContextBuilder turns into an InvalidContextException carrying the user message. An id
     * with no colon, such as "abc", gets the missing-namespace message without the cause; one with
     * a colon, such as "a:b", gets the bad-id message with the cause attached.
     */
    private ISubscription loadSubscription(String sptnId) throws DetailedCacheException {
        try {
            ISubscription subscription = _subscriptionView.loadSubscription(sptnId);
            return subscription;
        } catch (RuntimeException e) {
            if (sptnId.indexOf(':') < 0) {
                String devMsg = "Could not perform subscription load; subscription without namespace";
                MLMessage usrMsg = TLNS.getMLMessage("core.context.subscription-missing-namespace");
                throw new DetailedCacheException(devMsg, usrMsg.addArgument(sptnId).toString());
            }
            String devMsg = "Could not perform subscription load; probably bad id";
            MLMessage usrMsg = TLNS.getMLMessage("core.context.bad-subscription-id");
            throw new DetailedCacheException(
                    devMsg, usrMsg.addArgument(sptnId).toString(), e);
        }
    }

    public void setSubscriptionView(SubscriptionView subscriptionView) {
        _subscriptionView = subscriptionView;
    }

    public void setWebServiceView(WebServiceView webServiceView) {
        _webServiceView = webServiceView;
    }

    /**
     * Sets up to three ids, each only when the level above exists: the service, then its parent
     * application, then that application's suite.
     */
    private void buildResourceContext(ContextImpl ctx, ISubscribableService service){
        if (service != null) {
            ctx.setStringProperty("http://www.webifysolutions.com/2005/10/catalog/service#SubscribableService",service.getId());
            IApplication app = service.getParentApplication();
            if (service.getParentApplication() != null) {
                ctx.setStringProperty("http://www.webifysolutions.com/2005/10/catalog/service#Application",app.getId());
                IApplicationSuite suite = app.getParentSuite();
                if (suite != null) {
                    ctx.setStringProperty("http://www.webifysolutions.com/2005/10/catalog/service#ApplicationSuite",suite.getId());
                }
            }
        }
    }

    /**
     * User and role are set independently; either may be absent without affecting the other.
     */
    private void buildUserContext(ContextImpl ctx, ISubscription s){
        IUser user = s.getSubscribedUser();
        IRole role = s.getSubscribedRole();
        if (user != null) {
            ctx.setStringProperty("http://www.webifysolutions.com/2005/10/catalog/subscriber#User",user.getId());
        }
        if (role != null) {
            ctx.setStringProperty("http://www.webifysolutions.com/2005/10/catalog/subscriber#Role",role.getId());
        }
    }

    private void buildOrgContext(ContextImpl ctx, IOrganization org){
        if (org != null) {
            ctx.setStringProperty("http://www.webifysolutions.com/2005/10/catalog/subscriber#Organization",org.getId());
        }
    }

    private void buildChannelContext(ContextImpl ctx, ISubscription s){
        IChannel channel = s.getSubscribedChannel();
        if (channel != null) {
            ctx.setStringProperty("http://www.webifysolutions.com/2005/10/catalog/service#Channel",channel.getId());
        }
    }

    /**
     * A null name throws, with the server-locale text as the developer message and the default
     * text for the user. Otherwise the name becomes a QName, and an interface the view cannot find
     * just leaves the WebService property unset.
     */
    private void buildServiceInterfaceContext(ContextImpl ctx, String interfaceName)
            throws DetailedCacheException {
        if (null == interfaceName) {
            MLMessage msg = TLNS.getMLMessage("core.mediation.context-missing-interface-name");
            throw new DetailedCacheException(
                    msg.toString(CoreGlobalization.getServerLocale()), msg.toString());
        }
        QName ifcQName = QNameUtils.toQName(interfaceName);
        IServiceInterface service = _webServiceView.findServiceInterfaceByName(ifcQName);
        if (service != null) {
            ctx.setStringProperty("http://www.webifysolutions.com/2005/10/catalog/service#WebService",service.getId());
        }
    }
}
