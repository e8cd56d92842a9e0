/*
 * Scores an endpoint against a policy. Endpoint-selection assertions from the policy become goals,
 * and those from the endpoint's assertion models become sources; both go into a MatchMatrix. The
 * matrix result then gets the endpoint's resource cost and the endpoint as its target. One
 * ComparatorRegistry instance supplies comparators for every call, and clearCaches passes through
 * to it.
 */
package com.galvofen.wsf.engine.mediation.impl;

import com.galvofen.framework.model.metadata.ClassInfo;
import com.galvofen.wsf.engine.policy.Assertion;
import com.galvofen.wsf.engine.policy.Policy;
import com.galvofen.wsf.engine.policy.impl.AssertionImpl;
import com.galvofen.wsf.model.assertion.IPolicyAssertion;
import com.galvofen.wsf.model.core.CoreOntology;
import com.galvofen.wsf.model.service.IEndpoint;
import com.galvofen.wsf.modelstore.metadata.IMetadataView;

import java.util.Iterator;

public final class OldPolicyMatcher extends HubPolicyMatcher{


    private final ComparatorRegistry _registry = new ComparatorRegistry();

    public OldPolicyMatcher() {
    }

    public MatchResult match(Policy policy, IEndpoint endpoint) {
        // The matrix holds per-call state, so each match builds a new one around the shared
        // registry.
        MatchMatrix mm = new MatchMatrix(_registry);

        // Create the list of Goal Assertions
        for (int i=0; i<policy.getAssertionCount(); i++) {
			// Policy assertions are read by index from 0 to getAssertionCount() - 1.
			Assertion goalAssertion = policy.getAssertionAt(i);
			if (isEndpointSelectionType(goalAssertion)) {
                mm.addGoalAssertion(goalAssertion);
            }
        }

        // Create the list of Endpoint Assertions
        for(Iterator iter=endpoint.getEndpointAssertion().iterator();
                iter.hasNext(); ) {

            IPolicyAssertion assertionModel = (IPolicyAssertion)iter.next();
            // Each model is wrapped in an AssertionImpl so that the type check can reach its model
            // metadata.
            Assertion sourceAssertion = new AssertionImpl(assertionModel);
            if (isEndpointSelectionType(sourceAssertion)) {
                mm.addSourceAssertion(sourceAssertion);
            }
        }

        ResourceCost cost = new ResourceCost(endpoint);
        // With no goal assertions the result holds no scores, so getScore reports 1.0.
        MatchResult result = mm.compute();
        result.setCost(cost.computeCost());
        result.setTarget(endpoint);
        return result;
    }

    public void clearCaches() {
        _registry.clearCaches();
    }

    private boolean isEndpointSelectionType(Assertion a) {
        // Both goal and source assertions must be AssertionImpl instances whose model implements
        // IMetadataView, or the casts fail.
        IMetadataView view = (IMetadataView)((AssertionImpl)a).getAssertionModel();
        ClassInfo classInfo = view.getClassInfo();
        String type = (String)classInfo.getAnnotation(
            CoreOntology.Annotations.ASSERTION_TYPE_URI, String.class);

        // An assertion counts when its class has no type annotation or one equal to "Endpoint
        // Selection"; any other value excludes it.
        return (type == null || "Endpoint Selection".equals(type));
    }
}
