/*
 * A Context that forwards property access and tree navigation to a wrapped context, and whose
 * expand step fills that wrapped context with data about a subscription. expand reads the
 * subscription id stored under the subscription property; if it is present, the subscription is
 * loaded, a null result raises InvalidContextException, and string properties are written for the
 * service's suite, application, service, subscribed channel, enrolled organization, role and user.
 * Without that property, expand leaves the context unchanged. toContextDocument serializes this
 * wrapper, which reaches the expanded properties through the forwarding getters.
 */
package com.galvofen.wsf.sdk.subscription.impl.model;

import com.ibm.ws.fabric.catalog.service.g11n.CatalogServiceGlobalization;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.ibm.ws.fabric.support.g11n.logging.Log;
import com.galvofen.wsf.engine.context.Context;
import com.galvofen.wsf.engine.context.ContextDocument;
import com.galvofen.wsf.engine.context.InvalidContextException;
import com.galvofen.wsf.engine.context.remote.ContextManagerServiceSupport;
import com.galvofen.wsf.model.IThing;
import com.galvofen.wsf.model.enrollment.IEnrollment;
import com.galvofen.wsf.model.enrollment.ISubscription;
import com.galvofen.wsf.model.service.ISubscribableService;
import com.galvofen.wsf.modelstore.InstanceAccess;
import com.galvofen.wsf.modelstore.LoadThingOperation;
import com.galvofen.wsf.support.uri.URIs;

import java.util.Set;

/**
 * Context implementation that delegates to another context but also expands the context
 * to include subscription-related data. 
 */
final class SubscriptionContext extends Context
{
	private static final Translations TLNS =
		CatalogServiceGlobalization.getTranslations();
	
    private final Log logger =
        CatalogServiceGlobalization.getLog(getClass());

    /**
     * Property reads and writes go to this wrapped context, so expansion and later policy reads
     * use the same storage.
     */
    private final Context _context;
    private InstanceAccess _session;

    public SubscriptionContext(Context context, InstanceAccess session)
    {
        _context = context;
        _session = session;
    }

    public void expand() throws InvalidContextException
    {
        // Writes land directly in _context, and the returned context is not needed because it is
        // the same object.
        expandContext(_context);
    }

    public String getContextIdentifier()
    {
        return _context.getContextIdentifier();
    }

    public long getTimestamp()
    {
        return _context.getTimestamp();
    }

    public long getTimeout()
    {
        return _context.getTimeout();
    }

    public Context getParentContext()
    {
        return _context.getParentContext();
    }

    public int getChildContextCount()
    {
        return _context.getChildContextCount();
    }

    public Context getChildContextAt(int index)
    {
        return _context.getChildContextAt(index);
    }

    public Set getPropertyNameSet()
    {
        return _context.getPropertyNameSet();
    }

    public Object getObjectProperty(String propKey)
    {
        return _context.getObjectProperty(propKey);
    }

    public void setObjectProperty(String propKey, Object propValue)
    {
        _context.setObjectProperty(propKey, propValue);
    }

    public ContextDocument toContextDocument()
    {
        // Passes the wrapper itself, so the helper reads properties through the forwarding methods
        // above.
        return ContextManagerServiceSupport.toContextDocument(this);
    }

    private Context expandContext(Context ctx) throws InvalidContextException
    {
        String subscriptionId = ctx.getStringProperty(
        		"http://www.webifysolutions.com/context/subscription");
        if ( null != subscriptionId )
        {
            writeContextSubscriptionDetails(subscriptionId, ctx);
        }
        
        return ctx;
    }

    private void writeContextSubscriptionDetails(String subscriptionId, Context ctx)
        throws InvalidContextException
    {
        debug("Expanding subscription details for subscription ", subscriptionId);
        
        ISubscription subscription = loadSubscription(subscriptionId);
        // The null check covers a load that returns nothing, turning it into
        // InvalidContextException for this context.
        ensureSubscriptionExists(subscription, ctx);
        
        IEnrollment enrollment = subscription.getSubscribedEnrollment();
        ISubscribableService businessService = enrollment.getEnrolledService();

        // The service must have a parent application, since it is dereferenced here; only a null
        // suite is skipped by writeContextProperty.
        writeContextProperty(ctx, "http://www.webifysolutions.com/2005/10/catalog/service#ApplicationSuite",
            businessService.getParentApplication().getParentSuite());
        writeContextProperty(ctx, "http://www.webifysolutions.com/2005/10/catalog/service#Application",
            businessService.getParentApplication());
        writeContextProperty(ctx, "http://www.webifysolutions.com/2005/10/catalog/service#SubscribableService",
            businessService);
        writeContextProperty(ctx, "http://www.webifysolutions.com/2005/10/catalog/service#Channel",
            subscription.getSubscribedChannel());
        
        // Subscriber-side properties follow; each one whose value is null is left unset.
        writeContextProperty(ctx, "http://www.webifysolutions.com/2005/10/catalog/subscriber#Organization",
            enrollment.getEnrolledOrganization());
        writeContextProperty(ctx, "http://www.webifysolutions.com/2005/10/catalog/subscriber#Role",
            subscription.getSubscribedRole());
        writeContextProperty(ctx, "http://www.webifysolutions.com/2005/10/catalog/subscriber#User",
            subscription.getSubscribedUser());
        
        // The context is printed through its toString in the debug message.
        debug("Expanded subscription details to ", ctx,
            " for subscription ", subscriptionId);
    }

    private ISubscription loadSubscription(String id)
    {
        LoadThingOperation op =
            _session.createLoadOperation(URIs.create(id));
        op.setMustExist(true);
        return (ISubscription) op.load();
    }

    private void ensureSubscriptionExists(Object subscription, Context ctx)
            throws InvalidContextException
    {
        if (null == subscription)
        {
            String msg = TLNS.getMLMessage("service.subscription.unknown-context-subscription-id-error").toString();
            throw new InvalidContextException(ctx, msg);
        }
    }

    private void writeContextProperty(Context ctx, String name, IThing thing)
    {
        // A null thing is skipped, since there is no id to write.
        if (thing != null)
        {
            // The thing's id string is stored, not the thing itself, so policy evaluation sees
            // identifiers only.
            ctx.setStringProperty(name, thing.getId());
        }
    }

    private void debug(String msg, Object obj)
    {
        // Null values for the second pair are omitted by the builder below.
        debug(msg, obj, null, null);
    }

    private void debug(String msg, Object obj, String msg2, Object obj2)
    {
        if (logger.isDebugEnabled())
        {
            StringBuffer buf = new StringBuffer();
            buf.append(msg);
            if (obj != null)
            {
                // Non-null values are wrapped in single quotes, so debug("subscription ", "s1")
                // logs subscription 's1'; null values are left out entirely.
                buf.append("'").append(obj).append("'");
            }
            if (msg2 != null)
            {
                buf.append(msg2);
            }
            if (obj2 != null)
            {
                buf.append("'").append(obj2).append("'");
            }
            logger.debug(buf);
        }
    }
}
