package com.galvofen.framework.model.metadata;

import com.galvofen.wsf.support.types.TypedLexicalValue;
import com.galvofen.wsf.support.uri.CUri;
import com.ibm.ws.fabric.triples.mappers.StorageRdfToJava;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What the ontology says of a class or a property: its URI and its annotations (the values of
 * the other properties its description carries, rdfs:label and rdfs:comment among them).
 */
public abstract class TypeInfo {

    static final URI RDFS_LABEL = URI.create("http://www.w3.org/2000/01/rdf-schema#label");
    static final URI RDFS_COMMENT = URI.create("http://www.w3.org/2000/01/rdf-schema#comment");

    private final URI _typeUri;
    private final Map<URI, List<TypedLexicalValue>> _annotations =
        new LinkedHashMap<URI, List<TypedLexicalValue>>();

    TypeInfo(URI typeUri) {
        _typeUri = typeUri;
    }

    public URI getTypeUri() {
        return _typeUri;
    }

    public CUri getTypeCUri() {
        return CUri.create(_typeUri);
    }

    /**
     * @return the URIs of the annotations the description carries itself.
     */
    public Set<URI> getAnnotationUris() {
        return Collections.unmodifiableSet(_annotations.keySet());
    }

    /**
     * @return the (first) value of an annotation as the Java type asked for, or null when the
     *         description does not carry it.
     */
    public Object getAnnotation(URI annotation, Class type) {
        List<TypedLexicalValue> values = _annotations.get(annotation);
        if (null == values) {
            return null;
        }
        return StorageRdfToJava.getInstance().convert(values.get(0), type);
    }

    public String getLabel() {
        return (String) getAnnotation(RDFS_LABEL, String.class);
    }

    public String getComment() {
        return (String) getAnnotation(RDFS_COMMENT, String.class);
    }

    /**
     * @return the label, else the fragment of the URI.
     */
    public String getDisplayName() {
        String label = getLabel();
        return null == label ? _typeUri.getFragment() : label;
    }

    void addAnnotation(URI annotation, TypedLexicalValue value) {
        List<TypedLexicalValue> values = _annotations.get(annotation);
        if (null == values) {
            values = new ArrayList<TypedLexicalValue>();
            _annotations.put(annotation, values);
        }
        values.add(value);
    }

    @Override
    public boolean equals(Object o) {
        return null != o && getClass() == o.getClass() && _typeUri.equals(((TypeInfo) o)._typeUri);
    }

    @Override
    public int hashCode() {
        return _typeUri.hashCode();
    }

    @Override
    public String toString() {
        return _typeUri.toString();
    }
}
