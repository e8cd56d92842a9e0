package com.ibm.websphere.fabric.da.types;

import java.io.Serializable;

/**
 * How well an endpoint matches the selection policy, from 0 (not at all) to 1 (fully).
 */
public class Score implements Serializable {

    private static final long serialVersionUID = 1L;

    private final float _value;

    public Score(float value) {
        _value = value;
    }

    public float getValue() {
        return _value;
    }

    @Override
    public String toString() {
        return Float.toString(_value);
    }
}
