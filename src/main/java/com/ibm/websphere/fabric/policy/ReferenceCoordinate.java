package com.ibm.websphere.fabric.policy;

/**
 * A coordinate given by a thing of the catalog: the id of the thing the request stands at.
 */
public class ReferenceCoordinate extends AbstractCoordinate {

    private static final long serialVersionUID = 1L;

    private final String _id;

    public ReferenceCoordinate(String dimension, String id) {
        super(dimension);
        _id = id;
    }

    /**
     * @return the id (URI) of the thing
     */
    public String getId() {
        return _id;
    }

    public String toString() {
        return getDimension() + "=" + _id;
    }
}
