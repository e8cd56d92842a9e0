package com.ibm.tyto.feature;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A {@link FeatureHome} backed by a map. A later registration under the same type replaces the
 * earlier one.
 */
public class FeatureHomeSupport implements FeatureHome {

    private final Map<Class<?>, Object> _features = new ConcurrentHashMap<Class<?>, Object>();

    /**
     * @return true when nothing was registered under the type before.
     */
    public <T> boolean registerFeature(Class<T> featureType, T implementation) {
        return null == _features.put(featureType, implementation);
    }

    public <T> T getFeature(Class<T> featureType) {
        return featureType.cast(_features.get(featureType));
    }
}
