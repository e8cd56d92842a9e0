/*
 * Wraps a PropertyInfo and works out the set of XSD type URIs a property's values may take. An
 * instance range contributes its declared types as strings, and each non-XSD type among them
 * becomes anyURI. Any other range contributes only anyURI. An empty result falls back to the
 * string type.
 */
package com.galvofen.wsf.client;

import com.galvofen.framework.model.metadata.PropertyInfo;
import com.galvofen.framework.model.metadata.RangeInfo;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Adapts {@link PropertyInfo} instances to facilitate finding 
 * the valid property values of a metadata property.
 */
final class PropertyInfoAdapter {
    
    private final PropertyInfo _pi;
    /////// STATIC: move to ModelStore
    private static final Set SET_XSD_ANY_URI = asSet("http://www.w3.org/2001/XMLSchema#anyURI");
    private static final Set SET_XSD_STRING = asSet("http://www.w3.org/2001/XMLSchema#string");
    
    PropertyInfoAdapter(PropertyInfo pi) { _pi = pi; }
    
    PropertyInfo getPropertyInfo(){ return _pi; }
    
    /**
     * Order matters: an empty set is only replaced after conversion. For example, a range of an
     * XSD int type and an ontology class gives the XSD int type plus anyURI.
     */
    Set getRangeAsXsdTypes() {
        RangeInfo rangeInfo = getPropertyInfo().getRangeInfo();
        Set declaredTypes = typesFromRangeInfo(rangeInfo);
        Set xsdTypes = toXsdTypes(declaredTypes);
        return defaultIfEmpty(xsdTypes);
    }
    
    private Set defaultIfEmpty(Set xsdTypes) {
        // an empty range types set is treated as xsd:string
        return xsdTypes.isEmpty() ? SET_XSD_STRING : xsdTypes;        
    }

    /**
     * A range that is not an instance range yields anyURI alone.
     */
    private Set typesFromRangeInfo(RangeInfo ri) {
        return ri.isInstanceRange() ? toStrings(ri.getTypes()) : SET_XSD_ANY_URI;
    }
    
    private Set toXsdTypes(Set types) {
        Set asXsdTypes = new HashSet(types.size());
        for (Iterator i = types.iterator(); i.hasNext();) {
            // this assumes all non-resource types are kosher literals.
            String type = (String) i.next();
            // Several non-XSD types all become anyURI, and the set keeps one copy.
            asXsdTypes.add(toXsdType(type));
        }
        return asXsdTypes;
    }

    private Object toXsdType(String type) {
        // if not xsd, we treat as URI
        return isXsdType(type) ? type : "http://www.w3.org/2001/XMLSchema#anyURI";
    }

    private boolean isXsdType(String type) {
        // Only types in the XSD namespace count; anything else is treated as a URI.
        return type.startsWith("http://www.w3.org/2001/XMLSchema#");
    }
    
    ////////
    private static Set toStrings(Set values) {
        Set strings = new HashSet(values.size());
        for (Iterator i = values.iterator(); i.hasNext();) {
            strings.add(i.next().toString());
        }
        return strings;
    }

    /**
     * A collection is copied into a new HashSet, and any other object becomes a one-element set.
     */
    private static Set asSet(Object obj) { 
        return( obj instanceof Collection ?
            new HashSet((Collection)obj) : new HashSet(Arrays.asList(obj)));
    }
    
}
