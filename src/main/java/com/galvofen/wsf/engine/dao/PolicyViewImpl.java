/*
 * Reads policies from the current read-only session and filters them by time.
 * findEffectivePolicies runs findAllPolicies, optionally narrowed to one policyTarget. It passes
 * the result to extractEffectivePolicies, which keeps those whose effective window contains the
 * given moment. Single policies load by id through the same session.
 */
package com.galvofen.wsf.engine.dao;

import com.ibm.ws.fabric.engine.core.g11n.CoreGlobalization;
import com.ibm.ws.fabric.support.g11n.logging.Log;
import com.galvofen.framework.model.ModelQuery;
import com.galvofen.framework.model.metadata.MetadataRegistry;
import com.galvofen.support.xsd.XsdDateTime;
import com.galvofen.wsf.model.policy.IPolicy;
import com.galvofen.wsf.modelstore.InstanceAccess;
import com.galvofen.wsf.support.uri.URIs;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class PolicyViewImpl extends BaseModelView {

	private static final Log LOG = CoreGlobalization.getLog(PolicyViewImpl.class);
	
	private static final String FIND_ALL_POLICY_RULES=
		"SELECT ?pr WHERE (?pr <wsf:classInstanceOf> <policy:Policy>) USING policy FOR <http://www.webifysolutions.com/2005/10/catalog/policy#>";

	/**
	 * Adds a policyTarget match bound to ?_0 through uriParam, so the target must be a URI string.
	 */
	private static final String FIND_TARGETTED_POLICY_RULES=
		"SELECT ?pr WHERE (?pr <wsf:classInstanceOf> <policy:Policy>), (?pr <policy:policyTarget> ?_0) USING policy FOR <http://www.webifysolutions.com/2005/10/catalog/policy#>";

	public PolicyViewImpl() {
	}

	/**
	 * @return The metadata registry that can be used to interpret the content
	 *         of the view.
	 */
	public MetadataRegistry getMetadataRegistry() {
		return getSession().getMetadataRegistry();
	}

	/**
	 * moment is in epoch milliseconds and is compared against the policies' date-time values.
	 */
	public List findEffectivePolicies(long moment, String target)
			throws IllegalArgumentException {

		List allRules = findAllPolicies(target);

		List filtered = extractEffectivePolicies(allRules, moment);
		
		if (LOG.isDebugEnabled()) {
			LOG.debug(" ... of which "+filtered.size()+" are effective at " + new Date(moment));
		}
		
		return filtered;
	}

	/**
	 * @param target The policy target to match.  Passing in null returns ALL policies.
	 */
	public List findAllPolicies(String target) {
		InstanceAccess session = getSession();
		ModelQuery query = null;
		if (target == null) 
		{
		  query = session.explicitQuery("Find All Policy Rules", FIND_ALL_POLICY_RULES);
		}
		else
		{
			query = session.explicitQuery("Find Targetted Policy Rules", FIND_TARGETTED_POLICY_RULES);
			query.uriParam(target);
		}
		List allRules = session.find(THING_ONLY, query);
		if (LOG.isDebugEnabled()) {
			LOG.debug("Found " + allRules.size() + " policy rules");
		}
		return allRules;
	}

	public IPolicy loadPolicy(final String ruleId) {
		InstanceAccess session = getSession();
		return internalLoadPolicy(session, ruleId);
	}

	/**
	 * Keeps candidate order; every element must be an IPolicy or the cast throws
	 * ClassCastException. The window is half-open: with effective 1000 and expiration 2000,
	 * moments 1000 through 1999 pass and 2000 does not.
	 */
	public List extractEffectivePolicies(List candidates, long moment) {

		// Sized to the candidate count, the most that can pass.
		List filtered = new ArrayList(candidates.size());
		for (Iterator i = candidates.iterator(); i.hasNext();) {
			IPolicy candidate = (IPolicy) i.next();
			XsdDateTime effective = candidate.getEffectiveDate();
			XsdDateTime expiration = candidate.getExpirationDate();

			if (onOrAfter(moment, effective) && before(moment, expiration)) {
				filtered.add(candidate);
			}
		}

		return filtered;
	}

	private IPolicy internalLoadPolicy(final InstanceAccess session, final String ruleId)
	{
		return (IPolicy) session.createLoadOperation(URIs.create(ruleId)).load();
	}

	private boolean onOrAfter(long moment, XsdDateTime effective) {
		// A missing effective date leaves the window open at the start.
		return (effective == null) || (moment >= effective.getTimeInMillis());
	}

	private boolean before(long moment, XsdDateTime expiration) {
		// A missing expiration date leaves the window open at the end, so a policy with neither
		// date is always effective.
		return (expiration == null) || (moment < expiration.getTimeInMillis());
	}

}
