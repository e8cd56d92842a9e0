package com.galvofen.wsf.engine.mediation;

import com.galvofen.wsf.engine.policy.Policy;
import com.galvofen.wsf.engine.policy.PolicyComputation;

import java.util.Collection;

/**
 * Told of the steps of an endpoint selection.
 */
public interface EndpointSelectionListener {

    void reportStartedSelectingEndpoint();

    void reportFinishedSelectingEndpoint();

    void reportSelectedEndpoint(EndpointScore score);

    /**
     * @param candidates the catalog's endpoints that implement the requested interface
     */
    void reportCandidateEndpoints(Collection candidates);

    /**
     * @param matches the results of matching the candidates against the policy
     */
    void reportMatchingEndpoints(Collection matches);

    void reportPolicy(Policy policy);

    void reportPolicy(PolicyComputation policyComputation);
}
