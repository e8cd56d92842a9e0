package com.galvofen.wsf.engine.policy;

/**
 * Scores how well a property value offered by an endpoint meets the policy's value of the property.
 */
public interface AssertionPropertyComparator {

    /**
     * @param goalValue the policy's value
     * @param sourceValue the endpoint's value
     * @return a score from 0 (not met) to 1 (fully met)
     */
    float compare(Object goalValue, Object sourceValue);
}
