/*
 * Implements PolicyManagerHost on top of the inherited policy view. Effective rules at a moment
 * are looked up with a null target, and a coordinate is loaded by converting its instance id to a
 * URI and running a load operation on the view's session.
 */
package com.galvofen.wsf.engine.policy.impl;

import com.galvofen.framework.model.ModelException;
import com.galvofen.wsf.engine.dao.PolicyViewImpl;
import com.galvofen.wsf.model.IThing;
import com.galvofen.wsf.modelstore.InstanceAccess;
import com.galvofen.wsf.support.uri.URIs;

import java.net.URI;
import java.util.List;

/*
 * Default/simple policy manager host, thinly wrapping over a PolicyViewImpl.
 */
public class StockPolicyManagerHost extends PolicyViewImpl implements PolicyManagerHost {

	/**
	 * Passed as the target argument of every effective-policy lookup.
	 */
	private static final String ALL_TARGETS = null;

	public StockPolicyManagerHost() {
	}
	
    public List getEffectivePolicyRules(long moment) throws ModelException {
        return findEffectivePolicies(moment, ALL_TARGETS);
    }

    public IThing loadCoordinate(String dimension, String coordinateId) throws ModelException {
    	// The dimension argument is ignored; only the instance id selects what is loaded.
    	return loadThingFromView(coordinateId);
    }

    private IThing loadThingFromView(final String instId) {
    	return loadThing(getSession(), instId);
    }

    private IThing loadThing(final InstanceAccess session, final String instId) {
        // The id string must convert to a URI through URIs.create before the load operation can be
        // created.
        return loadThing(session, URIs.create(instId));
    }

    private IThing loadThing(final InstanceAccess session, final URI instUri) {
        return session.createLoadOperation(instUri).load();
    }
}
