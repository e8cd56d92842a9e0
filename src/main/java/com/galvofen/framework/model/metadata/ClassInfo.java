package com.galvofen.framework.model.metadata;

import com.galvofen.wsf.model.core.CoreOntology;
import com.galvofen.wsf.support.uri.URIs;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * What the ontology says of a class: its super and sub classes, the properties whose domain it
 * is or inherits, and its annotations. The sets of all super and all sub classes hold the class
 * itself.
 */
public class ClassInfo extends TypeInfo {

    private final MetadataRegistry _registry;
    private final Set<URI> _directSupers = new LinkedHashSet<URI>();
    private final Set<URI> _directSubs = new LinkedHashSet<URI>();

    ClassInfo(URI typeUri, MetadataRegistry registry) {
        super(typeUri);
        _registry = registry;
    }

    public Collection<ClassInfo> getDirectSuperClasses() {
        Collection<ClassInfo> supers = new ArrayList<ClassInfo>();
        for (URI uri : _directSupers) {
            supers.add(_registry.getClassInfo(uri));
        }
        return supers;
    }

    public Set<ClassInfo> getAllSuperClasses() {
        Set<ClassInfo> all = new LinkedHashSet<ClassInfo>();
        collect(this, true, all);
        return all;
    }

    public Set<ClassInfo> getAllSubClasses() {
        Set<ClassInfo> all = new LinkedHashSet<ClassInfo>();
        collect(this, false, all);
        return all;
    }

    /**
     * @return true when the class or one of its super classes carries the core toplevel
     *         annotation set to true: its instances are top-level things.
     */
    public boolean isTopLevel() {
        for (ClassInfo c : getAllSuperClasses()) {
            if (Boolean.TRUE.equals(c.getAnnotation(CoreOntology.Annotations.TOPLEVEL_URI,
                    Boolean.class))) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return the properties whose domain is this class or one of its super classes.
     */
    public Set<PropertyInfo> getAllProperties() {
        Set<ClassInfo> supers = getAllSuperClasses();
        Set<PropertyInfo> props = new LinkedHashSet<PropertyInfo>();
        for (PropertyInfo p : _registry.getAllProperties()) {
            for (URI domain : p.getDomains()) {
                if (supers.contains(_registry.getClassInfo(domain))) {
                    props.add(p);
                }
            }
        }
        return props;
    }

    /**
     * @return the property if its domain is this class or a super class, or if it has no domain
     *         (rdfs:label); else null.
     */
    public PropertyInfo getProperty(URI property) {
        PropertyInfo p = _registry.getPropertyInfo(property);
        if (null == p || p.getDomains().isEmpty() || getAllProperties().contains(p)) {
            return p;
        }
        return null;
    }

    public PropertyInfo getProperty(String property) {
        return getProperty(URIs.create(property));
    }

    void addDirectSuper(URI superClass) {
        _directSupers.add(superClass);
    }

    void addDirectSub(URI subClass) {
        _directSubs.add(subClass);
    }

    private void collect(ClassInfo c, boolean up, Set<ClassInfo> into) {
        if (into.add(c)) {
            for (URI uri : up ? c._directSupers : c._directSubs) {
                collect(_registry.getClassInfo(uri), up, into);
            }
        }
    }
}
