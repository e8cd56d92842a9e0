package com.galvofen.framework.model.metadata;

import java.net.URI;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * What the ontology says of a property: its kind (object, datatype or annotation property),
 * whether it is functional (one value at most), its domains and its range.
 */
public class PropertyInfo extends TypeInfo {

    private final Set<URI> _domains = new LinkedHashSet<URI>();
    private final Set<URI> _range = new LinkedHashSet<URI>();
    private boolean _functional;
    private boolean _objectProperty;
    private boolean _annotationProperty;

    PropertyInfo(URI typeUri) {
        super(typeUri);
    }

    public boolean isFunctional() {
        return _functional;
    }

    public boolean isObjectProperty() {
        return _objectProperty;
    }

    public boolean isAnnotationProperty() {
        return _annotationProperty;
    }

    public RangeInfo getRangeInfo() {
        return new RangeInfo(new LinkedHashSet<URI>(_range));
    }

    /** @return the XSD type of the values (see {@link RangeInfo#getOneType()}). */
    public URI getOneInRange() {
        return getRangeInfo().getOneType();
    }

    Set<URI> getDomains() {
        return _domains;
    }

    void addRange(URI type) {
        _range.add(type);
    }

    void setFunctional() {
        _functional = true;
    }

    void setObjectProperty() {
        _objectProperty = true;
    }

    void setAnnotationProperty() {
        _annotationProperty = true;
    }
}
