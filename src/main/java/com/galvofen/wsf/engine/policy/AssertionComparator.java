package com.galvofen.wsf.engine.policy;

/**
 * Scores how well an assertion offered by an endpoint meets an assertion of the policy.
 */
public interface AssertionComparator {

    /**
     * @param goal the assertion of the policy
     * @param source an assertion of the same type offered by the endpoint
     * @return a score from 0 (not met) to 1 (fully met)
     */
    float compare(Assertion goal, Assertion source);
}
