/*
 * Converts the hub's dynamic coordinates into the policy composer's coordinate model, once, during
 * construction. For each dimension in the DynamicPortion, a coordinate with an "ID" entry becomes
 * a ReferenceCoordinate naming that instance, unless its dimension is the web service class or it
 * is meta-modeled. Every other coordinate becomes a ValueCoordinate with one typed plot point per
 * property. Untyped property values take their XSD type from the host's metadata registry.
 */
package com.galvofen.wsf.engine.policy.impl;

import com.ibm.websphere.fabric.policy.AbstractCoordinate;
import com.ibm.websphere.fabric.policy.PolicyCoordinates;
import com.ibm.websphere.fabric.policy.ReferenceCoordinate;
import com.ibm.websphere.fabric.policy.ValueCoordinate;
import com.ibm.websphere.fabric.types.TypedValue;
import com.galvofen.framework.model.metadata.PropertyInfo;
import com.galvofen.wsf.model.service.ServiceOntology;

import java.net.URI;
import java.util.Collection;
import java.util.Map;

/**
 * Hub-specific PolicyCoordinates class
 */
final class HubPolicyCoordinates extends PolicyCoordinates {

	private final DynamicPortion _dynamicPortion;
	private final PolicyManagerHost _host;
	
	/**
	 * Initialize the hub policy coordinates
	 * @param dynamic DynamicPortion object representing the current set of dynamic coordinates
	 */
	HubPolicyCoordinates(final DynamicPortion dynamic, final PolicyManagerHost host) {
		_dynamicPortion = dynamic;
		_host = host;
		// Both fields must be assigned before this call, because building plot points reads _host;
		// coordinates are added only here, so the set reflects the dynamic portion as it was at
		// construction.
		computeCoordinates();
	}
	
	// Rebuild the Coordinates set in terms of the PolicyComposer API
	private void computeCoordinates() {
		final Map<String,Coordinate> dimensionToCoordinate = _dynamicPortion.getCoordinates();
		for(final String dimension : dimensionToCoordinate.keySet()) {
			final Coordinate coordinate = dimensionToCoordinate.get(dimension);
			final AbstractCoordinate policyCoordinate = hubToPolicyCoordinate(coordinate);
			addCoordinate(policyCoordinate);
		}
	}

	// Convert a Hub Coordinate to the corresponding PolicyComposer AbstractCoordinate
	private AbstractCoordinate hubToPolicyCoordinate(final Coordinate hubCoordinate) {
		final Map<String,Collection> propertyToValues = hubCoordinate.asMap();
		// A coordinate counts as a value coordinate only when it has no "ID" entry at all; an "ID"
		// entry, even an empty one, leads toward a reference.
		final boolean isValueCoord = (null == propertyToValues.get("ID"));
		if(!isValueCoord && !isBlindPassThrough(hubCoordinate) && !isMetaModeledPassThrough(hubCoordinate)) {
			final Collection ids =  propertyToValues.get("ID");
			// Only the first ID is used, so the collection must be non-empty and its first element
			// must be a URI.
			final URI instanceId = (URI) ids.iterator().next();
			final ReferenceCoordinate refCoord = new ReferenceCoordinate(hubCoordinate.getDimension(), instanceId.toString());
			return refCoord;
		}
		// Coordinates without an ID, web-service-dimension coordinates and meta-modeled
		// coordinates all end up here.
		return asValueCoordinate(hubCoordinate, propertyToValues);
	}

	private boolean isBlindPassThrough(final Coordinate hubCoordinate) {
		// Matches the dimension string against the web service class URI exactly.
		return ServiceOntology.Classes.WEB_SERVICE_URI.toString().equals(hubCoordinate.getDimension());
	}
	
	
	
	// if this typed value represents a meta-modeled coordinate type, then
	// we treat each property as a "plot point."
	private boolean isMetaModeledPassThrough(final Coordinate hubCoordinate) {
		return hubCoordinate.isMetaModeled();
	}

	private ValueCoordinate asValueCoordinate(final Coordinate hubCoordinate, final Map<String,Collection> propertyToValues) {
		final String dimension = hubCoordinate.getDimension();
		final ValueCoordinate valueCoordinate = new ValueCoordinate(dimension);
		// An empty coordinate still yields a value coordinate for its dimension, with no plot
		// points.
		if(hubCoordinate.asMap().isEmpty()) {
			return valueCoordinate;
		}
		for(final String axis: propertyToValues.keySet()) {
			// For pass-through coordinates that carry an ID, the ID is kept as an anyURI plot
			// point under a fixed internal key rather than as a reference.
			if("ID".equals(axis)) { // convert the ID to a plot point
				final Collection values = propertyToValues.get(axis);
				final URI id = (URI) values.iterator().next();
			    plotIdAsPoint(valueCoordinate, id);
			} else {
			    // Each other property becomes a plot point keyed by its property URI string.
			    final TypedValue plotPoint = getPlotPoint(axis, propertyToValues);
			    valueCoordinate.addPlotPoint(axis, plotPoint);
			}
		}
		return valueCoordinate;
	}

	
	private void plotIdAsPoint(ValueCoordinate valueCoordinate, URI id) {
		TypedValue plotPoint = new TypedValue(id.toString(), "http://www.w3.org/2001/XMLSchema#anyURI");
		valueCoordinate.addPlotPoint("http://policy/internal#id-key", plotPoint);
	}

	private TypedValue getPlotPoint(final String axis, final Map<String,Collection> propertyToValues) {
		final Collection points = propertyToValues.get(axis);
		// Only the first value of each property is used; any further values are ignored.
		final Object untypedPoint = points.iterator().next();
		if(untypedPoint instanceof TypedValue) {
			return (TypedValue) untypedPoint;
		}
		// The axis must parse as a URI and be known to the registry; the XSD type is taken from
		// one member of the property's range.
		final PropertyInfo pi = _host.getMetadataRegistry().getPropertyInfo(URI.create(axis));
		final String propertyRange = pi.getOneInRange().toString();
		return createTyped(untypedPoint, propertyRange); 
	}

	//Create a new policy TypedValue from the specified untyped value and XSD type from the dimension model.
	private TypedValue createTyped(final Object untypedPoint, final String xsdType) {
		// Example: an Integer 5 whose range is xsd#int falls through to the last line and becomes
		// TypedValue("5", "...#int"); the string branch casts, so its value must already be a
		// String.
		if("http://www.w3.org/2001/XMLSchema#boolean".equals(xsdType)) {
			return TypedValue.createBooleanTyped(untypedPoint.toString());
		}
		if("http://www.w3.org/2001/XMLSchema#anyURI".equals(xsdType)) {
			return TypedValue.createUriTyped(untypedPoint.toString());
		}
		if("http://www.w3.org/2001/XMLSchema#string".equals(xsdType)) {
			return new TypedValue((String)untypedPoint, xsdType);
		}
		return new TypedValue(untypedPoint.toString(), xsdType);
	}
}
