package com.galvofen.wsf.engine.policy.impl;

import com.galvofen.framework.model.ModelException;
import com.galvofen.framework.model.metadata.MetadataRegistry;
import com.galvofen.wsf.engine.context.Context;
import com.galvofen.wsf.engine.context.InvalidContextException;
import com.galvofen.wsf.engine.policy.PolicyException;
import com.galvofen.wsf.model.IThing;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a policy context as coordinates along the configured dimensions. Each dimension is a
 * context property whose value is the id of a thing of the catalog; a mixed dimension may name
 * several things, separated by white space. A dimension the context does not give takes its blind
 * mapping, if it has one. For a complex-concept dimension the thing is loaded and its properties
 * are plotted too. The moment is the context's policy instant, else now.
 */
final class DynamicPortionBuilder {

    /** The context property holding the moment of the policy, in milliseconds since the epoch. */
    static final String POLICY_INSTANT = "http://www.webifysolutions.com/policy/instant";

    private final PolicyManagerHost _host;
    private final SystemOfDimensions _dimensions;
    private final Context _context;

    DynamicPortionBuilder(PolicyManagerHost host, SystemOfDimensions dimensions, Context context) {
        _host = host;
        _dimensions = dimensions;
        _context = context;
    }

    DynamicPortion build() throws InvalidContextException, PolicyException {
        Map<String, Coordinate> coordinates = new LinkedHashMap<String, Coordinate>();
        if (null != _dimensions) {
            for (String dimension : orderedDimensions()) {
                Coordinate c = buildCoordinate(dimension);
                if (null != c) {
                    coordinates.put(dimension, c);
                }
            }
        }
        return new DynamicPortion(_context, coordinates, moment());
    }

    private List<String> orderedDimensions() {
        List<String> keys = new ArrayList<String>(_dimensions.dimensionKeySet());
        Collections.sort(keys, new Comparator<String>() {
            public int compare(String a, String b) {
                return _dimensions.getNaturalPosition(a) - _dimensions.getNaturalPosition(b);
            }
        });
        return keys;
    }

    private Coordinate buildCoordinate(String dimension) throws InvalidContextException,
            PolicyException {
        String value = _context.getStringProperty(dimension);
        if (null == value || value.trim().length() == 0) {
            value = _dimensions.getBlindDimensionMapping(dimension);
        }
        if (null == value || value.trim().length() == 0) {
            return null;
        }
        Coordinate c = new Coordinate(dimension);
        String[] ids = _dimensions.isMixedDimension(dimension) ? value.trim().split("\\s+")
            : new String[] {value.trim()};
        for (int i = 0; i < ids.length; i++) {
            c.add(Coordinate.ID, toUri(dimension, ids[i]));
        }
        if (_dimensions.isComplexConceptDimension(dimension)) {
            plotProperties(c, ids[0]);
        }
        return c;
    }

    /**
     * Plots each property of the coordinate's thing that the catalog's metadata describes; things
     * among the values are plotted by their URIs.
     */
    private void plotProperties(Coordinate c, String id) throws PolicyException {
        IThing thing;
        try {
            thing = _host.loadCoordinate(c.getDimension(), id);
        } catch (ModelException e) {
            throw new PolicyException(e.getMessage(), e);
        }
        MetadataRegistry metadata = _host.getMetadataRegistry();
        for (Iterator i = thing.propertyNameSet().iterator(); i.hasNext();) {
            URI property = (URI) i.next();
            if (null == metadata.getPropertyInfo(property)) {
                continue;
            }
            Object value = thing.getProperty(property);
            Collection values = value instanceof Collection ? (Collection) value
                : Collections.singleton(value);
            for (Iterator v = values.iterator(); v.hasNext();) {
                Object one = v.next();
                c.add(property.toString(), one instanceof IThing ? ((IThing) one).getURI() : one);
            }
        }
        c.setMetaModeled(true);
    }

    private URI toUri(String dimension, String id) throws InvalidContextException {
        try {
            return new URI(id);
        } catch (URISyntaxException e) {
            throw new InvalidContextException(_context, dimension + ": " + e.getMessage());
        }
    }

    private long moment() throws InvalidContextException {
        try {
            Long instant = _context.getLongProperty(POLICY_INSTANT);
            return null == instant ? System.currentTimeMillis() : instant.longValue();
        } catch (NumberFormatException e) {
            throw new InvalidContextException(_context, POLICY_INSTANT + ": " + e.getMessage());
        }
    }
}
