package com.ibm.websphere.fabric.policy;

import java.io.Serializable;

/**
 * Where a request stands along one dimension of policy (e.g. which user, which service).
 */
public abstract class AbstractCoordinate implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String _dimension;

    protected AbstractCoordinate(String dimension) {
        _dimension = dimension;
    }

    /**
     * @return the URI of the dimension
     */
    public String getDimension() {
        return _dimension;
    }
}
