/*
 * Builds an index of ontology classes and properties from schema arcs in two passes. The first
 * pass turns type, subclass, domain and range arcs whose objects are URIs into ClassInfo and
 * PropertyInfo entries, creating each entry on its first mention. The second pass attaches the
 * held-back arcs as annotations to the entry that describes their subject. ClassInfo objects keep
 * this registry and resolve their super and sub class URIs through it.
 */
package com.galvofen.framework.model.metadata;

import com.galvofen.fabric.triples.Arc;
import com.galvofen.wsf.support.types.TypedLexicalValue;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The classes and properties of the ontologies in the store at one version, read from their
 * OWL descriptions: owl:Class (rdfs:Class), the property kinds, owl:FunctionalProperty,
 * rdfs:subClassOf, rdfs:domain and rdfs:range; any other property of a class's or property's
 * description is an annotation of it.
 */
public class MetadataRegistry {

    private static final String RDF = "http://www.w3.org/1999/02/22-rdf-syntax-ns#";
    private static final String RDFS = "http://www.w3.org/2000/01/rdf-schema#";
    private static final String OWL = "http://www.w3.org/2002/07/owl#";

    /**
     * Insertion-ordered, so getAllClasses lists classes in the order they were first mentioned.
     */
    private final Map<URI, ClassInfo> _classes = new LinkedHashMap<URI, ClassInfo>();
    private final Map<URI, PropertyInfo> _properties = new LinkedHashMap<URI, PropertyInfo>();

    /**
     * Reads the classes and properties described by the arcs (the schema arcs of a store).
     */
    public MetadataRegistry(Collection<? extends Arc> schemaArcs) {
        List<Arc> annotations = new ArrayList<Arc>();
        for (Arc arc : schemaArcs) {
            URI s = arc.getSubject().asUri();
            String p = arc.getPredicate().toString();
            TypedLexicalValue o = arc.getObject();
            // Only xsd:anyURI objects count as references; an arc with a literal object, even an
            // rdf:type arc, falls through to the annotation branch.
            String ref = TypedLexicalValue.XSD_ANY_URI.equals(o.getType()) ? o.getLexicalForm()
                : null;
            if ((RDF + "type").equals(p) && null != ref) {
                declare(s, ref);
            } else if ((RDFS + "subClassOf").equals(p) && null != ref) {
                // Links both ways and creates either class if it is new, so a class named only as
                // a superclass still gets an entry.
                URI sup = URI.create(ref);
                classFor(s).addDirectSuper(sup);
                classFor(sup).addDirectSub(s);
            } else if ((RDFS + "domain").equals(p) && null != ref) {
                // Also registers the domain as a class, so ClassInfo.getAllProperties can look it
                // up.
                propertyFor(s).getDomains().add(URI.create(ref));
                classFor(URI.create(ref));
            } else if ((RDFS + "range").equals(p) && null != ref) {
                propertyFor(s).addRange(URI.create(ref));
            } else if (!p.startsWith(OWL) && !(RDFS + "subPropertyOf").equals(p)) {
                annotations.add(arc);
            }
        }
        // after the declarations, so an annotation goes to the property or class it describes
        for (Arc arc : annotations) {
            URI s = arc.getSubject().asUri();
            // A subject known as both property and class annotates the property; a subject known
            // as neither loses the annotation.
            TypeInfo described = _properties.containsKey(s) ? _properties.get(s) : _classes.get(s);
            if (null != described) {
                described.addAnnotation(arc.getPredicate().asUri(), arc.getObject());
            }
        }
    }

    /**
     * Null for a URI never seen as a class, superclass, subclass or domain.
     */
    public ClassInfo getClassInfo(URI type) {
        return _classes.get(type);
    }

    public PropertyInfo getPropertyInfo(URI property) {
        return _properties.get(property);
    }

    public boolean hasPropertyInfo(URI property) {
        return _properties.containsKey(property);
    }

    public Collection<ClassInfo> getAllClasses() {
        return Collections.unmodifiableCollection(_classes.values());
    }

    /**
     * The live map values, not a copy; package-private for ClassInfo.
     */
    Collection<PropertyInfo> getAllProperties() {
        return _properties.values();
    }

    /**
     * Types outside these leave the subject unregistered; FunctionalProperty and the property kind
     * may come in either order, since both reach the same entry.
     */
    private void declare(URI s, String type) {
        if ((OWL + "Class").equals(type) || (RDFS + "Class").equals(type)) {
            classFor(s);
        } else if ((OWL + "ObjectProperty").equals(type)) {
            propertyFor(s).setObjectProperty();
        } else if ((OWL + "AnnotationProperty").equals(type)) {
            propertyFor(s).setAnnotationProperty();
        } else if ((OWL + "FunctionalProperty").equals(type)) {
            propertyFor(s).setFunctional();
        } else if ((OWL + "DatatypeProperty").equals(type) || (RDF + "Property").equals(type)) {
            propertyFor(s);
        }
    }

    /**
     * Get-or-create, so repeated mentions of a URI share one entry.
     */
    private ClassInfo classFor(URI uri) {
        ClassInfo c = _classes.get(uri);
        if (null == c) {
            c = new ClassInfo(uri, this);
            _classes.put(uri, c);
        }
        return c;
    }

    private PropertyInfo propertyFor(URI uri) {
        PropertyInfo p = _properties.get(uri);
        if (null == p) {
            p = new PropertyInfo(uri);
            _properties.put(uri, p);
        }
        return p;
    }
}
