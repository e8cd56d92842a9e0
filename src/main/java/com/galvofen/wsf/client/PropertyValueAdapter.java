package com.galvofen.wsf.client;

import com.ibm.ws.fabric.client.g11n.CatalogClientApiGlobalization;
import com.ibm.ws.fabric.support.g11n.MLMessage;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.galvofen.framework.model.metadata.MetadataRegistry;
import com.galvofen.framework.model.metadata.PropertyInfo;
import com.galvofen.support.rdf.JavaToRdfMapper;
import com.galvofen.wsf.model.IPersisted;
import com.galvofen.wsf.modelstore.adapter.AdapterObjectSession;
import com.galvofen.wsf.support.uri.URIs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Stateful holder and translator of a homogeneous set of values for a single property.
 * Assignment of values to a property should flow through this class, to ensure
 * style-correctness (e.g., type checking).
 *
 */
final class PropertyValueAdapter {

    /** translation for error messages */
    private static final Translations TLNS = CatalogClientApiGlobalization.getTranslations();

    private static final JavaToRdfMapper J2R_MAPPER = JavaToRdfMapper.getInstance();

    private final String _name;
    private final AdapterObjectSession _session;
    private Collection _values;
    private PropertyInfo _propertyInfo;
    /**
     * Resolved once in the constructor from the first type in the property's range; every lexical
     * conversion uses it.
     */
    private final String _xsdType;

    PropertyValueAdapter(final String name,
                         final AdapterObjectSession session)
    {
        _name = name;
        _session = session;
        // Must follow the _session assignment, because resolving the type reads the property info
        // through the session's metadata registry.
        _xsdType = getXsdTypeForProperty();
        // The value check never rejects an empty list, so starting with no values always passes
        // it.
        setValues(Collections.EMPTY_LIST); // default to an empty value set
    }

    /**
     * @return the property name for which values are managed
     */
    String getName() {
        return _name;
    }

    /**
     * @param values assign for input to the managed property.
     */
    void setValues(final Collection values) {
        checkSetValues(values);
        // The caller's collection is stored as given, not copied, so later changes by the caller
        // show through.
        _values = values;
    }

    /**
     * @return the managed values, as exchange-ready forms
     */
    Object asUnadaptedValues() {
        // Object values become their persisted things and other values pass through unchanged.
        // Then zero values give null, one gives the bare element, and two or more give the list.
        return ungroup(toPersistedForms(_values));
    }

    /**
     * @return the managed values, as typed in this model
     */
    Collection asAdaptedJavaValues() {
        return _values;
    }

// from java & back to RDF

    private Collection toPersistedForms(Collection values) {
        final List persisteds = new ArrayList(values.size());
        for(Iterator i=values.iterator(); i.hasNext(); ) {
            final Object next = i.next();
            persisteds.add(toPersistedForm(next));
        }
        return persisteds;
    }

    private Object toPersistedForm(Object object) {
        if (object instanceof BaseClientObject) {
            BaseClientObject adapter = (BaseClientObject) object;
            return adapter.getThing();
        }
        return object;
    }

    /**
     * Converts this adapter state to typed lexical forms, as expected by the modelstore.
     * @return the RDF lexical form (as opposed to the Java native form) of the live
     * values of this adapter.
     */
    Collection asTypedLexicalValues() {
        // Unlike asUnadaptedValues, object values are reduced to their IDs before conversion, and
        // the result is always a collection, which is empty when there are no values.
        return toTypedLexicals(toReferences(_values), _xsdType);
    }

    private String getXsdTypeForProperty() {
        final PropertyInfoAdapter pi = new PropertyInfoAdapter(propertyInfo());
        // The range must hold at least one type, because next() on an empty set throws
        // NoSuchElementException.
        final Set xsdTypes = pi.getRangeAsXsdTypes();
        // for now, simply take the first URI in the set. This is basically the primary
        // type, e.g., GUID for ObjectId, IRI for URI, etc.
        return (String) xsdTypes.iterator().next();
    }

    private PropertyInfo propertyInfo() {
        // Looked up by the property name taken as a URI, then cached for later calls.
        if (null == _propertyInfo) {
            final MetadataRegistry mr = metadata();
            _propertyInfo = mr.getPropertyInfo(URIs.create(_name));
        }
        return _propertyInfo;
    }

    private MetadataRegistry metadata() {
        return _session.getMetadataRegistry();
    }

    private Collection toReferences(Collection values) {
        List references = new ArrayList(values.size());
        for(Iterator i=values.iterator(); i.hasNext(); ) {
            final Object o = i.next();
            if (o instanceof BaseClientObject) {
                BaseClientObject adapter = (BaseClientObject) o;
                IPersisted persisted = adapter.getThing();
                references.add(persisted.getId());
            } else {
                references.add(o);
            }

        }
        return references;
    }

    private Collection toTypedLexicals(Collection values, String xsdType) {
        final List lexicals = new ArrayList(values.size());
        for(Iterator i=values.iterator(); i.hasNext(); ) {
            final Object raw = i.next();
            lexicals.add(J2R_MAPPER.convert(raw, xsdType));
        }
        return lexicals;
    }

    private Object ungroup(Collection group) {
        // Example: [] gives null, [a] gives a, and [a, b] gives the list itself.
        if (0 == group.size()) {
            return null;
        } else if (1 == group.size()) {
            return group.iterator().next();
        } else {
            return group;
        }
    }

    private void checkSetValues(Collection values) {
        // Only object properties are checked; values for data properties are accepted as they are.
        // A null value fails the instanceof test and is rejected.
        if (propertyInfo().isObjectProperty()) {
            for (Iterator i=values.iterator(); i.hasNext(); ) {
                final Object value = i.next();
                if (!(value instanceof BaseClientObject)) {
                    final MLMessage mlMsg = TLNS.getMLMessage("clientapi.common.unexpected-object-property-value-error");
                    mlMsg.addArgument(value);
                    mlMsg.addArgument(getName());
                    throw new IllegalArgumentException(mlMsg.toString());
                }
            }
        }
    }
}
