package com.ibm.websphere.fabric.da.types;

import java.io.Serializable;

/**
 * What using an endpoint costs, as the catalog rates it; lower is better.
 */
public class Cost implements Serializable {

    private static final long serialVersionUID = 1L;

    private final float _value;

    public Cost(float value) {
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
