/*
 * Computes, for one user, which services they are granted and which channel actions on them are
 * allowed. execute finds the user's subscription ids with a model query, loads each subscription's
 * enrolled service as a GrantedService and offers it to a GrantedServicesResult. A service with no
 * actions at all is recorded directly; otherwise a local context holding the subscription id is
 * expanded by SubscriptionContext, a policy is built from it, the allowed actions of action-grant
 * assertions are collected, and the service is narrowed to those actions and recorded only if some
 * remain. The four setters must be called before execute, because each field is used without a
 * null check.
 */
package com.galvofen.wsf.sdk.subscription.impl.model;

import com.ibm.ws.fabric.catalog.service.g11n.CatalogServiceGlobalization;
import com.ibm.ws.fabric.support.g11n.MLMessage;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.ibm.ws.fabric.support.g11n.logging.Log;
import com.galvofen.framework.model.ModelQuery;
import com.galvofen.wsf.engine.context.Context;
import com.galvofen.wsf.engine.context.ContextManager;
import com.galvofen.wsf.engine.context.InvalidContextException;
import com.galvofen.wsf.engine.policy.Assertion;
import com.galvofen.wsf.engine.policy.Policy;
import com.galvofen.wsf.engine.policy.PolicyException;
import com.galvofen.wsf.engine.policy.PolicyManager;
import com.galvofen.wsf.model.assertion.AssertionOntology;
import com.galvofen.wsf.model.enrollment.EnrollmentOntology;
import com.galvofen.wsf.model.enrollment.IEnrollment;
import com.galvofen.wsf.model.enrollment.ISubscription;
import com.galvofen.wsf.model.service.IChannelAction;
import com.galvofen.wsf.model.service.ISubscribableService;
import com.galvofen.wsf.modelstore.InstanceAccess;
import com.galvofen.wsf.modelstore.LoadThingOperation;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class GrantedServicesComputation 
{
    private static final Translations TLNS =
        CatalogServiceGlobalization.getTranslations();

    /**
     * Selects every subject whose subscribedUser is the query parameter ?_0, with the enrollment
     * prefix bound to the enrollment ontology namespace; getSubscriptionIds fills ?_0 with the
     * user id.
     */
    private static final String TEMPLATE_SUBSCRIPTIONS_FOR_USER =
    	"select ?sid where " +
        "(?sid <enrollment:subscribedUser> ?_0)         " +
        "using enrollment for <" + EnrollmentOntology.ONTOLOGY_NS_URI + ">";
    
	private final Log logger =
		CatalogServiceGlobalization.getLog(getClass());
	
    /**
     * Held as strings because assertion types and property names are compared as strings.
     */
    private static final String ACTION_GRANT_ASSERTION =
        AssertionOntology.Classes.ACTION_GRANT_ASSERTION_URI.toString();
    private static final String ALLOWED_ACTION_PROPERTY =
        AssertionOntology.Properties.ALLOWED_ACTION_URI.toString();
    
    private PolicyManager _policyManager;
    private ContextManager _contextManager;
    private InstanceAccess _session;
    private String _userId;

    public GrantedServicesResult execute() throws PolicyException
    {
        GrantedServicesResult results = new GrantedServicesResult();
        
        Collection subscriptions = getSubscriptionIds(_userId);
        for (Iterator i = subscriptions.iterator(); i.hasNext();)
        {
            String subscriptionId = (String) i.next();
            GrantedService service = getSubscribedService(subscriptionId);
            // Returns true and records the service when it has no actions, so no policy is
            // evaluated; it returns false for a service with actions, which sends it down the
            // policy path.
            if ( !results.mergeServiceIfNoActions(service) )
            {
                Context context = contextForSubscription(subscriptionId);
                Policy policy = buildPolicy(context);
                Collection actions = extractGrantedChannelActions(policy);
                // Channels with none of the granted action ids are dropped from the service here.
                service.retainActions(actions);
                
                // If the policy grants none of the service's actions, nothing is recorded for this
                // subscription, though another subscription to the same service may still record
                // it.
                results.mergeServiceIfHasActions(service);
            }
        }
        
        return results;
    }

    private GrantedService getSubscribedService(String subscriptionId)
    {
        LoadThingOperation loader = 
            _session.createLoadOperation(URI.create(subscriptionId));
        loader.setMustExist(true);
        loader.setOntType(EnrollmentOntology.Classes.SUBSCRIPTION_URI);
        ISubscription subscription = (ISubscription) loader.load();
        IEnrollment enrollment = subscription.getSubscribedEnrollment();
        ISubscribableService service = enrollment.getEnrolledService();
        return new GrantedService(service);
    }

    private Collection extractGrantedChannelActions(Policy policy)
    {
        Collection actions = new ArrayList();
        // Actions from all grant assertions are concatenated, so duplicates are possible; they are
        // harmless because retainActions only tests membership.
        for (int i = 0; i < policy.getAssertionCount(); i++)
        {
            Assertion assertion = policy.getAssertionAt(i);
            actions.addAll(extractGrantedChannelActions(assertion));
        }
        if (logger.isDebugEnabled())
        {
            logger.debug("Extracted granted channel actions: " + actions);
        }
        return actions;
    }

    private Collection extractGrantedChannelActions(Assertion assertion)
    {
        // Any other assertion type returns the shared empty list, which adds nothing in the
        // caller's addAll.
        if (ACTION_GRANT_ASSERTION.equals(assertion.getType()))
        {
            Object grantedActions = assertion.getProperty(ALLOWED_ACTION_PROPERTY);
            if (logger.isDebugEnabled())
            {
                logger.debug("Got allowed actions: '" + grantedActions + "'");
            }
            // The property may be null, a single value or a collection, and toCollection turns
            // each case into a collection.
            return toGrantedActions(toCollection(grantedActions));
        }
        else
        {
            return Collections.EMPTY_LIST;
        }
    }

    private Collection toGrantedActions(Collection actions)
    {
        Collection grantedActions = new ArrayList();
        for (Iterator i = actions.iterator(); i.hasNext();)
        {
            IChannelAction action = (IChannelAction) i.next();
            // Each element must be an IChannelAction; a null element makes the GrantedAction
            // constructor throw IllegalArgumentException.
            grantedActions.add(new GrantedAction(action));
        }
        return grantedActions;
    }

    private Policy buildPolicy(Context context) throws PolicyException
    {
        try
        {
            return _policyManager.buildPolicy(context);
        }
        catch (InvalidContextException e)
        {
            // InvalidContextException is wrapped unchecked, while PolicyException passes through
            // as declared.
            throw new RuntimeException(e);
        }
    }

    private Context contextForSubscription(String subscription)
    {
        try
        {
            Context context = _contextManager.createLocalContext();
            // This key must match the one SubscriptionContext.expandContext reads, or expansion
            // writes nothing.
            context.setStringProperty(
            		"http://www.webifysolutions.com/context/subscription", subscription);
            SubscriptionContext forSubscription =
                new SubscriptionContext(context, _session);
            // expand writes into the local context, and the returned wrapper forwards its reads to
            // it, so the policy sees the expanded properties.
            forSubscription.expand();
            return forSubscription;
        }
        catch (InvalidContextException e)
        {
            // Any failure to expand, such as an id that loads no subscription, becomes a
            // RuntimeException whose translated message carries the subscription id.
            MLMessage mlMsg = 
                TLNS.getMLMessage("service.subscription.invalid-subscription-catalog-data");
            mlMsg.addArgument(subscription);
            throw new RuntimeException(mlMsg.toString(), e);
        }
    }

    private Collection getSubscriptionIds(String userId)
    {
        ModelQuery query = _session.explicitQuery(
            TLNS.getMLMessage("service.subscription.get-user-subscription-ids").toString(),
            TEMPLATE_SUBSCRIPTIONS_FOR_USER);
        query.uriParam(userId);
        // Each result is requested as a URI and turned into its string form, which
        // getSubscribedService later parses back with URI.create.
        List results = _session.find(new Class[] {URI.class}, query);
        Collection ids = toStrings(results);
        if (logger.isDebugEnabled())
        {
            logger.debug("Subscription ids for user '" + userId + "': " + ids);
        }
        return ids;
    }

    public void setPolicyManager(PolicyManager policyManager)
    {
        _policyManager = policyManager;
    }

    public void setContextManager(ContextManager contextManager)
    {
        _contextManager = contextManager;
    }

    public void setSession(InstanceAccess session)
    {
        _session = session;
    }

    /**
     * @param userId the user id to set
     */
    public void setUserId(String userId)
    {
        _userId = userId;
    }

    private Collection toStrings(Collection results)
    {
        List asStrings = new ArrayList();
        for (Iterator i = results.iterator(); i.hasNext();)
        {
            asStrings.add(i.next().toString());
        }
        return asStrings;
    }

    private Collection toCollection(Object obj)
    {
        // For example, a single IChannelAction value yields a one-element list, and a missing
        // property yields an empty one.
        if (null == obj)
        {
            return Collections.EMPTY_LIST;
        }
        else if (obj instanceof Collection)
        {
            return (Collection) obj;
        }
        else
        {
            return Arrays.asList(new Object[] {obj});
        }
    }
}
