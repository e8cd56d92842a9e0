package com.ibm.websphere.fabric.policy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Where a request stands along the dimensions of policy: the coordinates policies are found for.
 */
public class PolicyCoordinates implements Serializable {

    private static final long serialVersionUID = 1L;

    private final List<AbstractCoordinate> _coordinates = new ArrayList<AbstractCoordinate>();

    public void addCoordinate(AbstractCoordinate coordinate) {
        _coordinates.add(coordinate);
    }

    /**
     * @return the coordinates in the order they were added
     */
    public List<AbstractCoordinate> getCoordinates() {
        return Collections.unmodifiableList(_coordinates);
    }

    public String toString() {
        return _coordinates.toString();
    }
}
