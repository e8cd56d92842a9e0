package com.ibm.tyto.feature;

/**
 * Holds optional services ("features") keyed by their type.
 */
public interface FeatureHome {

    /**
     * @return the feature registered under the type, or null.
     */
    <T> T getFeature(Class<T> featureType);
}
