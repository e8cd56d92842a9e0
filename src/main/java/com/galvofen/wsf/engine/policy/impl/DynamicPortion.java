package com.galvofen.wsf.engine.policy.impl;

import com.galvofen.wsf.engine.context.Context;

import java.util.Collections;
import java.util.Map;

/**
 * The part of a policy computation that depends on the request: the context's coordinates along
 * the dimensions of policy, and the moment the policy is computed for.
 */
final class DynamicPortion {

    private final Context _source;
    private final Map<String, Coordinate> _coordinates;
    private final long _moment;

    DynamicPortion(Context source, Map<String, Coordinate> coordinates, long moment) {
        _source = source;
        _coordinates = Collections.unmodifiableMap(coordinates);
        _moment = moment;
    }

    /**
     * @return the coordinates, by dimension, in the order of the dimensions
     */
    Map<String, Coordinate> getCoordinates() {
        return _coordinates;
    }

    /**
     * @return the moment, in milliseconds since the epoch
     */
    long getPolicyMoment() {
        return _moment;
    }

    Context getSourceContext() {
        return _source;
    }
}
