/*
 * Keeps one subject's values in two maps keyed by property URI: the values read from its
 * statements and a working copy that the session edits. reload fills the stored map and then calls
 * revert, which copies it into the working map. Setters and adders change only the working map,
 * and only after the session and the thing pass checkWritable. addChanges and isChanged compare
 * the two maps. toStored and toJava convert between TypedLexicalValue and Java values using the
 * property metadata in the session's registry.
 */
package com.galvofen.wsf.modelstore.impl;

import com.galvofen.fabric.catalog.federation.host.FederatedId;
import com.galvofen.fabric.triples.Statement;
import com.galvofen.framework.model.ModelException;
import com.galvofen.framework.model.PredicateConstants;
import com.galvofen.framework.model.changes.AddChange;
import com.galvofen.framework.model.changes.ChangeOperation;
import com.galvofen.framework.model.changes.ModelChanges;
import com.galvofen.framework.model.changes.RemoveChange;
import com.galvofen.framework.model.metadata.ClassInfo;
import com.galvofen.framework.model.metadata.PropertyInfo;
import com.galvofen.framework.triples.VersionInfo;
import com.galvofen.support.rdf.JavaToRdfMapper;
import com.galvofen.wsf.model.IPersisted;
import com.galvofen.wsf.modelstore.metadata.IMetadataView;
import com.galvofen.wsf.support.types.TypedLexicalValue;
import com.galvofen.wsf.support.uri.CUri;
import com.galvofen.wsf.support.uri.URIs;
import com.ibm.websphere.repository.base.BaseOntology;
import com.ibm.ws.fabric.modelstore.g11n.ModelStoreGlobalization;
import com.ibm.ws.fabric.modelstore.session.IPersistedObject;
import com.ibm.ws.fabric.modelstore.session.StoredSet;
import com.ibm.ws.fabric.support.g11n.MLMessage;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A thing of a session: its statements at the session's version and its properties as changed
 * in the session. Values read as Java: things of the session for the values of object
 * properties, URIs for other references, Strings for texts of xsd:string properties, else the
 * value the datatype stands for. Values written take the datatype of the property's range.
 */
class PersistedObject implements IPersistedObject, IMetadataView {

    /**
     * Namespace prefix that toStored and toJava match range URIs against, to tell XML Schema
     * datatypes from other ranges.
     */
    private static final String XSD = "http://www.w3.org/2001/XMLSchema#";

    private final InstanceAccessImpl _session;
    private final URI _uri;
    /**
     * Values per predicate in statement order, duplicates kept as given; only reload writes this
     * map.
     */
    private final Map<URI, List<TypedLexicalValue>> _stored =
        new LinkedHashMap<URI, List<TypedLexicalValue>>();
    /**
     * Working copy of the values; each list is separate from its stored twin. setProperty and
     * removeProperty leave no key with an empty list.
     */
    private final Map<URI, List<TypedLexicalValue>> _current =
        new LinkedHashMap<URI, List<TypedLexicalValue>>();
    /**
     * Highest getVersionFrom among the loaded statements, or -1 when there were none, in which
     * case getDateModified gives null.
     */
    private long _lastChange = -1L;
    /**
     * Set by markSaved and cleared by revert, so a reload clears it too.
     */
    private boolean _saved;

    PersistedObject(InstanceAccessImpl session, URI uri, List<Statement> statements) {
        _session = session;
        _uri = uri;
        // reload ends in revert, so a new object starts with no changes.
        reload(statements);
    }

    /** Takes the statements as stored, dropping the changes of the session. */
    void reload(List<Statement> statements) {
        _stored.clear();
        // Reset here so that a reload with no statements leaves -1 rather than the old version.
        _lastChange = -1L;
        for (Statement s : statements) {
            valuesOf(_stored, s.getPredicate().asUri()).add(s.getObject());
            // Example: statements from versions 3, 7 and 5 leave 7.
            _lastChange = Math.max(_lastChange, s.getVersionFrom());
        }
        // Runs after the stored map is filled, so the working copy matches the new statements and
        // any session edits are gone.
        revert();
    }

    /** Drops the changes of the session. */
    void revert() {
        _current.clear();
        for (Map.Entry<URI, List<TypedLexicalValue>> e : _stored.entrySet()) {
            // Each list is copied because addProperty and removeProperty edit these lists in
            // place; sharing them would alter the stored values and hide the changes.
            _current.put(e.getKey(), new ArrayList<TypedLexicalValue>(e.getValue()));
        }
        _saved = false;
    }

    void markSaved() {
        _saved = true;
    }

    boolean isSaved() {
        return _saved;
    }

    /** @return true when the session changed the thing's properties. */
    boolean isChanged() {
        // List equality depends on order, so the same values in another order count as a change.
        return !_stored.equals(_current);
    }

    /** Removes every property. */
    void clear() {
        checkWritable();
        // The stored map is kept, so addChanges later emits a removal for every stored value.
        _current.clear();
    }

    /** Adds the operations that turn the stored statements into the current ones. */
    void addChanges(ModelChanges changes) {
        // Union of both key sets, so properties that were added or dropped are covered as well;
        // stored properties come first.
        Set<URI> properties = new LinkedHashSet<URI>(_stored.keySet());
        properties.addAll(_current.keySet());
        for (URI p : properties) {
            List<TypedLexicalValue> before = valuesIn(_stored, p);
            List<TypedLexicalValue> after = valuesIn(_current, p);
            // Example: before [a, b], after [b, c] gives a removal of a and then an addition of c,
            // while b is untouched; for each property, removals come before additions.
            for (TypedLexicalValue v : before) {
                if (!after.contains(v)) {
                    changes.addOperation(operation(new RemoveChange(), p, v));
                }
            }
            for (TypedLexicalValue v : after) {
                if (!before.contains(v)) {
                    changes.addOperation(operation(new AddChange(), p, v));
                }
            }
        }
    }

    /** @return the URIs that the object properties of the thing hold. */
    Set<URI> referencedThings() {
        Set<URI> refs = new LinkedHashSet<URI>();
        for (Map.Entry<URI, List<TypedLexicalValue>> e : _current.entrySet()) {
            PropertyInfo info = _session.getMetadataRegistry().getPropertyInfo(e.getKey());
            // Properties without metadata, or that are not object properties, add nothing; each
            // value's lexical form must parse as a URI, or URI.create throws.
            for (TypedLexicalValue v : null != info && info.isObjectProperty() ? e.getValue()
                    : Collections.<TypedLexicalValue>emptyList()) {
                refs.add(URI.create(v.getLexicalForm()));
            }
        }
        return refs;
    }

    public URI getURI() {
        return _uri;
    }

    public String getId() {
        return _uri.toString();
    }

    public URI getDeclaredType() {
        List<TypedLexicalValue> types = valuesIn(_current, PredicateConstants.TYPE_OF);
        // Only the first type value is used when there are several.
        return types.isEmpty() ? null : URI.create(types.get(0).getLexicalForm());
    }

    public Date getDateCreated() {
        // Creation date is the commit time of the version in which the store first saw the
        // subject, or null when the store reports none.
        VersionInfo v = _session.getTripleStore().subjectIntroducedAt(CUri.create(_uri));
        return null == v ? null : v.getCommitTime();
    }

    public Date getDateModified() {
        return -1L == _lastChange ? null
            : _session.getTripleStore().getVersionInfo(_lastChange).getCommitTime();
    }

    /**
     * @return the properties holding values, but the type, which is the declared type
     */
    public Set propertyNameSet() {
        Set<URI> names = new LinkedHashSet<URI>(_current.keySet());
        // The type is left out, and the caller gets an unmodifiable copy.
        names.remove(PredicateConstants.TYPE_OF);
        return Collections.unmodifiableSet(names);
    }

    public Object getProperty(URI name) {
        PropertyInfo info = _session.getMetadataRegistry().getPropertyInfo(name);
        List<Object> values = new ArrayList<Object>();
        for (TypedLexicalValue v : valuesIn(_current, name)) {
            values.add(toJava(v, info));
        }
        // A functional property gives a single value or null; any other property, or one without
        // metadata, gives a list that may be empty.
        if (null != info && info.isFunctional()) {
            return values.isEmpty() ? null : values.get(0);
        }
        return values;
    }

    public Object getProperty(String name) {
        return getProperty(URIs.create(name));
    }

    public Object getProperty(CUri name) {
        // Gives the raw stored values without converting them, unlike the URI overload.
        return new StoredSet(valuesIn(_current, name.asUri()));
    }

    public void setProperty(URI name, Object value) {
        checkWritable();
        List<TypedLexicalValue> values = new ArrayList<TypedLexicalValue>();
        // Null clears the property, a collection gives one value per element, and any other object
        // is a single value; example: ["a", "a", "b"] stores two values.
        Collection given = null == value ? Collections.EMPTY_LIST
            : value instanceof Collection ? (Collection) value : Collections.singleton(value);
        for (Object v : given) {
            TypedLexicalValue stored = toStored(name, v);
            if (!values.contains(stored)) {
                values.add(stored);
            }
        }
        // Removing first moves the key to the end of the map's order and drops it entirely when no
        // values are left.
        _current.remove(name);
        if (!values.isEmpty()) {
            _current.put(name, values);
        }
    }

    public void setProperty(String name, Object value) {
        setProperty(URIs.create(name), value);
    }

    public void setProperty(CUri name, Object value) {
        setProperty(name.asUri(), value);
    }

    public void addProperty(URI name, Object value) {
        checkWritable();
        TypedLexicalValue stored = toStored(name, value);
        // valuesIn is used for the check so that no empty entry is created; a value already
        // present is ignored.
        if (!valuesIn(_current, name).contains(stored)) {
            valuesOf(_current, name).add(stored);
        }
    }

    public void addProperty(String name, Object value) {
        addProperty(URIs.create(name), value);
    }

    public boolean hasProperty(URI name, Object value) {
        // The value is converted first so that it compares in stored form; this is a read and does
        // not check writability.
        return valuesIn(_current, name).contains(toStored(name, value));
    }

    public boolean hasProperty(String name, Object value) {
        return hasProperty(URIs.create(name), value);
    }

    public void removeProperty(URI name, Object value) {
        checkWritable();
        List<TypedLexicalValue> values = _current.get(name);
        if (null != values) {
            values.remove(toStored(name, value));
            // The empty entry is dropped so the property leaves propertyNameSet and the comparison
            // with the stored map.
            if (values.isEmpty()) {
                _current.remove(name);
            }
        }
    }

    public void removeProperty(String name, Object value) {
        removeProperty(URIs.create(name), value);
    }

    public Object sessionToken() {
        return _session;
    }

    public boolean isChildObject() {
        // Any value of the top-level parent property makes the thing a child.
        return !valuesIn(_current, BaseOntology.Properties.TOP_LEVEL_PARENT_URI).isEmpty();
    }

    public boolean isTopLevel() {
        ClassInfo type = getClassInfo();
        return null != type && type.isTopLevel();
    }

    public ClassInfo getClassInfo() {
        URI type = getDeclaredType();
        return null == type ? null : _session.getMetadataRegistry().getClassInfo(type);
    }

    /** @return true in a read-only session, and for a thing of a federated source */
    public boolean isReadOnly() {
        return _session.isReadOnly() || FederatedId.isInFederatedSpace(getId());
    }

    public boolean isEmpty() {
        return _current.isEmpty();
    }

    @Override
    public String toString() {
        return _uri.toString();
    }

    private void checkWritable() {
        // The session-wide check comes first; the thing-level check below then refuses things that
        // are read-only themselves.
        _session.checkWritable();
        if (isReadOnly()) {
            MLMessage msg = ModelStoreGlobalization.getTranslations().getMLMessage(
                "modelstore.session.federated-thing");
            msg.addArgument(_uri);
            throw new ModelException(msg.toString());
        }
    }

    private Object toJava(TypedLexicalValue v, PropertyInfo info) {
        // A URI value of an object property becomes the session's thing for that URI; other URI
        // values fall through to ModelAccessImpl.
        if (TypedLexicalValue.XSD_ANY_URI.equals(v.getType()) && null != info
                && info.isObjectProperty()) {
            return _session.thingFor(URI.create(v.getLexicalForm()));
        }
        // An untyped literal of a property whose range is xsd:string is returned as its text.
        if (null == v.getType() && null != info
                && (XSD + "string").equals(String.valueOf(info.getOneInRange()))) {
            return v.getLexicalForm();
        }
        return ModelAccessImpl.toJava(v);
    }

    private TypedLexicalValue toStored(URI property, Object value) {
        // Typed values pass through unchanged, and references become URI values whatever the
        // property's range.
        if (value instanceof TypedLexicalValue) {
            return (TypedLexicalValue) value;
        } else if (value instanceof IPersisted) {
            return TypedLexicalValue.forUri(((IPersisted) value).getURI());
        } else if (value instanceof URI) {
            return TypedLexicalValue.forUri((URI) value);
        } else if (value instanceof CUri) {
            return TypedLexicalValue.forUri((CUri) value);
        }
        PropertyInfo info = _session.getMetadataRegistry().getPropertyInfo(property);
        URI range = null == info ? null : info.getOneInRange();
        if (value instanceof String) {
            // A string given for an object property is parsed as the URI of the referenced thing.
            if (null != info && info.isObjectProperty()) {
                return TypedLexicalValue.forUri(URIs.create((String) value));
            }
            // texts are plain literals, as the store reads them from OWL files
            if (null == range || !range.toString().startsWith(XSD)
                    || range.toString().equals(XSD + "string")) {
                // Example: with no metadata, a range outside XSD, or xsd:string, "abc" is stored
                // as a plain literal.
                return TypedLexicalValue.createPlain((String) value, null);
            }
        }
        JavaToRdfMapper j2r = JavaToRdfMapper.getInstance();
        // Strings reach this line only with an XSD range other than xsd:string, such as xsd:int,
        // so the mapper converts them to that datatype; values whose range is not in XSD are typed
        // by the mapper itself.
        return null != range && range.toString().startsWith(XSD)
            ? (TypedLexicalValue) j2r.convert(value, range.toString()) : j2r.convert(value);
    }

    private ChangeOperation operation(ChangeOperation op, URI property, TypedLexicalValue value) {
        op.setSubject(_uri);
        op.setProperty(property);
        op.setValue(value);
        return op;
    }

    private static List<TypedLexicalValue> valuesIn(Map<URI, List<TypedLexicalValue>> map,
            URI property) {
        List<TypedLexicalValue> values = map.get(property);
        // Returns an empty read-only list for an absent property, so callers must not add to it;
        // writes go through valuesOf.
        return null == values ? Collections.<TypedLexicalValue>emptyList() : values;
    }

    private static List<TypedLexicalValue> valuesOf(Map<URI, List<TypedLexicalValue>> map,
            URI property) {
        // Creates and registers the list on first write, so later adds reach the map.
        List<TypedLexicalValue> values = map.get(property);
        if (null == values) {
            values = new ArrayList<TypedLexicalValue>();
            map.put(property, values);
        }
        return values;
    }
}
