package com.ibm.websphere.fabric.policy;

import com.ibm.websphere.fabric.types.TypedValue;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A coordinate given by values: a point plotted on each axis (property) of the dimension.
 */
public class ValueCoordinate extends AbstractCoordinate {

    private static final long serialVersionUID = 1L;

    /** The axis on which the id of the thing the coordinate stands for is plotted. */
    public static final String ID_AXIS = "http://policy/internal#id-key";

    private final Map<String, TypedValue> _plotPoints = new LinkedHashMap<String, TypedValue>();

    public ValueCoordinate(String dimension) {
        super(dimension);
    }

    /**
     * Plots a point on an axis, replacing the one the axis had.
     */
    public void addPlotPoint(String axis, TypedValue point) {
        _plotPoints.put(axis, point);
    }

    /**
     * @return the point plotted on each axis, by the axis's URI
     */
    public Map<String, TypedValue> getPlotPoints() {
        return Collections.unmodifiableMap(_plotPoints);
    }

    public String toString() {
        return getDimension() + "=" + _plotPoints;
    }
}
