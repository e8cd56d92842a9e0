package com.galvofen.framework.model.metadata;

import java.net.URI;
import java.util.Collections;
import java.util.Set;

/**
 * The range of a property: the classes its values are instances of (things), or the datatypes
 * of its literal values.
 */
public class RangeInfo {

    private static final String XSD = "http://www.w3.org/2001/XMLSchema#";
    private static final URI XSD_ANY_URI = URI.create(XSD + "anyURI");
    private static final URI RDFS_LITERAL = URI.create("http://www.w3.org/2000/01/rdf-schema#Literal");

    private final Set<URI> _types;

    RangeInfo(Set<URI> types) {
        _types = Collections.unmodifiableSet(types);
    }

    /**
     * @return true when the range is given by types (classes or datatypes) whose instances the
     *         values are; false when the ontology names none.
     */
    public boolean isInstanceRange() {
        return !_types.isEmpty();
    }

    /** @return the URIs of the range's classes or datatypes. */
    public Set<URI> getTypes() {
        return _types;
    }

    /**
     * @return the XSD type values are stored as: the first type of the range when it is a
     *         datatype or rdfs:Literal, xsd:anyURI when it is a class (a reference to a thing);
     *         null when the ontology names no range.
     */
    public URI getOneType() {
        if (_types.isEmpty()) {
            return null;
        }
        URI type = _types.iterator().next();
        return type.toString().startsWith(XSD) || RDFS_LITERAL.equals(type) ? type : XSD_ANY_URI;
    }

    @Override
    public String toString() {
        return _types.toString();
    }
}
