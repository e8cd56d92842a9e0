/*
 * Implements a session over ModelAccessImpl: every URI the session touches gets a PersistedObject
 * that holds its statements at the session version plus in-session edits, and a proxy built over
 * that state. Create, load and query results all go through stateFor and proxyFor, so repeated
 * access to a URI returns the same proxy. A commit gathers changes with asModelChanges and applies
 * them either directly or through a GovernedCommitHandler feature. moveTo then reloads the kept
 * states at the new version and drops the cached metadata. Writing needs a mode other than
 * READ_ONLY_SESSION, and in SAVE_ENABLES_COMMIT only saved things contribute changes.
 */
package com.galvofen.wsf.modelstore.impl;

import com.galvofen.framework.model.ModelException;
import com.galvofen.framework.model.ModelQuery;
import com.galvofen.framework.model.NotFoundException;
import com.galvofen.framework.model.PredicateConstants;
import com.galvofen.framework.model.changes.ModelChanges;
import com.galvofen.framework.model.metadata.ClassInfo;
import com.galvofen.framework.model.metadata.MetadataRegistry;
import com.galvofen.framework.triples.TripleStore;
import com.galvofen.wsf.model.IThing;
import com.galvofen.wsf.modelstore.CreateThingOperation;
import com.galvofen.wsf.modelstore.GovernedCommitHandler;
import com.galvofen.wsf.modelstore.GovernedCommitInfo;
import com.galvofen.wsf.modelstore.InstanceAccess;
import com.galvofen.wsf.modelstore.InterfaceFamily;
import com.galvofen.wsf.modelstore.LoadThingOperation;
import com.galvofen.wsf.modelstore.SessionMode;
import com.galvofen.wsf.support.types.TypedLexicalValue;
import com.galvofen.wsf.support.uri.CUri;
import com.ibm.ws.fabric.modelstore.g11n.ModelStoreGlobalization;
import com.ibm.ws.fabric.modelstore.session.proxy.ThingProxyBuilder;
import com.ibm.ws.fabric.support.g11n.MLMessage;
import com.ibm.ws.fabric.triples.mappers.StorageRdfToJava;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * A session of {@link ModelAccessImpl}. It holds one {@link PersistedObject} and one proxy a thing
 * it has touched; a commit writes the changes of the things (of the saved or deleted ones, in
 * {@link SessionMode#SAVE_ENABLES_COMMIT}) and moves the session to the new version.
 */
public class InstanceAccessImpl implements InstanceAccess {

    /**
     * One builder is shared by every session, since it is static.
     */
    private static final ThingProxyBuilder PROXIES = new ThingProxyBuilder();

    private final ModelAccessImpl _model;
    private final SessionMode _mode;
    private final InterfaceFamily _family;
    /**
     * Insertion order is kept, so asModelChanges, moveTo and rollback visit things in the order
     * the session first touched them.
     */
    private final Map<URI, PersistedObject> _things = new LinkedHashMap<URI, PersistedObject>();
    /**
     * Keyed by URI; stateOf compares against this map by identity to reject proxies that belong to
     * other sessions.
     */
    private final Map<URI, IThing> _proxies = new HashMap<URI, IThing>();
    /**
     * Starts at the version the session was opened at and is replaced by moveTo after each commit.
     */
    private long _version;
    /**
     * Built lazily for the current _version and cleared by moveTo, because the schema may differ
     * at the new version.
     */
    private MetadataRegistry _metadata;

    InstanceAccessImpl(ModelAccessImpl model, long version, SessionMode mode,
            InterfaceFamily family) {
        _model = model;
        _version = version;
        _mode = mode;
        _family = family;
    }

    public long getSessionVersion() {
        return _version;
    }

    public boolean isNamespaceEmpty(URI namespace) {
        // Counts statements at the session version, not at the current version of the store.
        return 0L == getTripleStore().countStatementsForNamespace(_version, namespace.toString())
            .longValue();
    }

    public CreateThingOperation createCreateOperation(final URI uri) {
        return new CreateThingOperation() {
            private URI _ontType;

            public void setOntType(URI ontType) {
                _ontType = ontType;
            }

            public IThing create() {
                checkWritable();
                PersistedObject thing = stateFor(uri);
                // Any statement loaded from the store or added in this session makes the URI count
                // as taken.
                if (!thing.isEmpty()) {
                    throw new ModelException(message("modelstore.session.exists", uri, null));
                }
                // Without a type, no type statement is added.
                if (null != _ontType) {
                    thing.addProperty(PredicateConstants.TYPE_OF, _ontType);
                }
                return proxyFor(thing);
            }
        };
    }

    public LoadThingOperation createLoadOperation(final URI uri) {
        return new LoadThingOperation() {
            private boolean _mustExist;
            private URI _ontType;

            public void setMustExist(boolean mustExist) {
                _mustExist = mustExist;
            }

            public void setOntType(URI ontType) {
                _ontType = ontType;
            }

            public IThing load() {
                PersistedObject thing = stateFor(uri);
                // Loading needs no writable session, so read-only sessions can load; with
                // _mustExist false, a URI without statements yields a proxy over an empty state.
                if (_mustExist && thing.isEmpty()) {
                    throw new NotFoundException(message("modelstore.session.not-found", uri,
                        Long.valueOf(_version)));
                }
                // The type check is skipped for an empty thing, so a missing thing passes when
                // _mustExist is false.
                if (null != _ontType && !thing.isEmpty() && !isA(thing, _ontType)) {
                    throw new NotFoundException(message("modelstore.session.not-of-type", uri,
                        _ontType));
                }
                return proxyFor(thing);
            }
        };
    }

    public LoadThingOperation createLoadOperation(CUri uri) {
        return createLoadOperation(uri.asUri());
    }

    public void save(IThing thing) {
        checkWritable();
        markSaved(stateOf(thing));
    }

    public void delete(IThing thing) {
        PersistedObject state = stateOf(thing);
        // Clearing and then marking saved makes the removals part of the next commit even in
        // SAVE_ENABLES_COMMIT; unlike save, parts are not marked.
        state.clear();
        state.markSaved();
    }

    public ModelQuery namedQuery(String name) {
        return _model.namedQuery(name);
    }

    public ModelQuery explicitQuery(String description, String query) {
        return _model.explicitQuery(description, query);
    }

    public List find(Class[] rowTypes, ModelQuery query) {
        // A query version of -1 means the session's version here, not the store's current one.
        long version = -1L == query.getVersion() ? _version : query.getVersion();
        List<Object> rows = new ArrayList<Object>();
        for (TypedLexicalValue[] row : _model.runQuery(query, version)) {
            Object[] values = new Object[row.length];
            boolean keep = true;
            for (int i = 0; i < row.length; i++) {
                // A null rowTypes, or a column past its end, defaults to Object, which gives
                // toJava values.
                Class type = null != rowTypes && i < rowTypes.length ? rowTypes[i] : Object.class;
                values[i] = null == row[i] ? null : toColumnType(row[i], type);
                // A row is dropped when any non-null value is not an instance of its column type;
                // for example, with rowTypes {IInstant.class}, a URI whose proxy was built as
                // plain IThing fails isInstance and its row is left out.
                keep &= null == values[i] || type.isInstance(values[i]);
            }
            if (keep) {
                // A single-column row is unwrapped to its value, which is what lets find(Class,
                // query) return a List of T.
                rows.add(1 == values.length ? values[0] : values);
            }
        }
        return rows;
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> find(Class<T> type, ModelQuery query) {
        return find(new Class[] {type}, query);
    }

    public ModelChanges asModelChanges() {
        ModelChanges changes = new ModelChanges();
        changes.setBasisVersion(_version);
        for (PersistedObject thing : _things.values()) {
            // In modes other than SAVE_ENABLES_COMMIT, every touched thing contributes its
            // changes.
            if (SessionMode.SAVE_ENABLES_COMMIT != _mode || thing.isSaved()) {
                thing.addChanges(changes);
            }
        }
        return changes;
    }

    public long commit() {
        return commit(null);
    }

    public long governedCommit(GovernedCommitInfo info) {
        // The lookup falls back to the triple store's features when the model store has none of
        // its own.
        GovernedCommitHandler governance = _model.getFeature(GovernedCommitHandler.class);
        if (null == governance) {
            // Without governance only the user of info is used, as the submitter; the label and
            // the autopublish flag are ignored.
            return commit(info.getUser());
        }
        checkWritable();
        return moveTo(governance.governedCommit(asModelChanges(), info));
    }

    public void rollback() {
        for (PersistedObject thing : _things.values()) {
            thing.revert();
        }
    }

    public MetadataRegistry getMetadataRegistry() {
        if (null == _metadata) {
            _metadata = _model.getMetadataRegistry(_version);
        }
        return _metadata;
    }

    TripleStore getTripleStore() {
        return _model.getTripleStore();
    }

    boolean isReadOnly() {
        return SessionMode.READ_ONLY_SESSION == _mode;
    }

    void checkWritable() {
        if (isReadOnly()) {
            throw new ModelException(message("modelstore.session.read-only", null, null));
        }
    }

    /** @return the thing of the session at a URI, loaded when it is not yet. */
    IThing thingFor(URI uri) {
        return proxyFor(stateFor(uri));
    }

    private long commit(String submitter) {
        checkWritable();
        ModelChanges changes = asModelChanges();
        changes.setSubmitter(submitter);
        // An empty change writes nothing but still moves the session to the store's current
        // version, which may be later than its own.
        return moveTo(changes.getOperations().isEmpty() ? _model.getCurrentVersion()
            : _model.applyChanges(changes));
    }

    /**
     * Marks a thing saved, and with it the things of the session that it holds through its
     * object properties and that are not top-level things (its parts, such as an address).
     */
    private void markSaved(PersistedObject thing) {
        // Marking before recursing means a part that is already saved is skipped, so reference
        // cycles end.
        thing.markSaved();
        for (URI uri : thing.referencedThings()) {
            PersistedObject part = _things.get(uri);
            // Referenced top-level things are not marked; they must be saved on their own.
            if (null != part && !part.isSaved() && !part.isTopLevel()) {
                markSaved(part);
            }
        }
    }

    private long moveTo(long version) {
        _version = version;
        _metadata = null;
        for (PersistedObject thing : _things.values()) {
            // a thing changed but not saved keeps its changes for a later commit
            if (SessionMode.SAVE_ENABLES_COMMIT != _mode || thing.isSaved() || !thing.isChanged()) {
                // Reloading replaces in-session values with those stored at the new version, so
                // uncommitted edits of the reloaded things are lost.
                thing.reload(_model.statementsOf(thing.getURI(), version));
            }
        }
        return version;
    }

    private PersistedObject stateFor(URI uri) {
        PersistedObject thing = _things.get(uri);
        if (null == thing) {
            // Statements are read at the session version; for a URI in the federated space they
            // come from its registered source.
            thing = new PersistedObject(this, uri, _model.statementsOf(uri, _version));
            _things.put(uri, thing);
        }
        return thing;
    }

    private PersistedObject stateOf(IThing thing) {
        // A proxy from another session with an equal URI fails this identity check; a null thing
        // gives a message without an argument.
        if (null == thing || _proxies.get(thing.getURI()) != thing) {
            throw new ModelException(message("modelstore.session.foreign-thing", thing, null));
        }
        return _things.get(thing.getURI());
    }

    private IThing proxyFor(PersistedObject thing) {
        IThing proxy = _proxies.get(thing.getURI());
        if (null == proxy) {
            // The interface is chosen once, from the declared type at first access; later type
            // changes do not rebuild the proxy.
            proxy = PROXIES.createProxy(interfaceFor(thing.getDeclaredType()), thing);
            _proxies.put(thing.getURI(), proxy);
        }
        return proxy;
    }

    /**
     * @return the interface of the family bound to the class, else to its nearest super class
     *         that has one, else IThing.
     */
    private Class interfaceFor(URI type) {
        if (null == type) {
            return IThing.class;
        }
        LinkedList<URI> next = new LinkedList<URI>();
        next.add(type);
        // Breadth-first over direct super classes, so the nearest bound ancestor wins; for
        // example, class C without an interface whose super class B is bound to IB yields IB.
        while (!next.isEmpty()) {
            URI t = next.removeFirst();
            Class iface = _family.getInterfaceForType(t);
            if (null != iface) {
                return iface;
            }
            // Class info comes from the metadata at the session version.
            ClassInfo info = getMetadataRegistry().getClassInfo(t);
            if (null != info) {
                for (ClassInfo sup : info.getDirectSuperClasses()) {
                    next.add(sup.getTypeUri());
                }
            }
        }
        return IThing.class;
    }

    private boolean isA(PersistedObject thing, URI type) {
        MetadataRegistry metadata = getMetadataRegistry();
        ClassInfo wanted = metadata.getClassInfo(type);
        URI declared = thing.getDeclaredType();
        // The exact match is checked before any metadata lookup, so it holds even for a type the
        // registry does not know.
        if (type.equals(declared)) {
            return true;
        }
        ClassInfo info = null == declared ? null : metadata.getClassInfo(declared);
        // A declared type without class info, or a wanted type unknown to the registry, gives
        // false.
        return null != info && null != wanted && info.getAllSuperClasses().contains(wanted);
    }

    private Object toColumnType(TypedLexicalValue value, Class type) {
        if (IThing.class.isAssignableFrom(type)) {
            // The thing is loaded into the session and presented through its own interface, which
            // may not be the requested type; find's isInstance check handles that case.
            return thingFor(URI.create(value.getLexicalForm()));
        } else if (URI.class == type) {
            return URI.create(value.getLexicalForm());
        } else if (CUri.class == type) {
            return CUri.create(value.getLexicalForm());
        } else if (TypedLexicalValue.class == type) {
            return value;
        } else if (Object.class == type) {
            return ModelAccessImpl.toJava(value);
        }
        // Other Java value types are left to the storage converter.
        return StorageRdfToJava.getInstance().convert(value, type);
    }

    private static String message(String key, Object arg0, Object arg1) {
        MLMessage msg = ModelStoreGlobalization.getTranslations().getMLMessage(key);
        // Null arguments are skipped, so the message gets zero, one or two arguments.
        if (null != arg0) {
            msg.addArgument(arg0);
        }
        if (null != arg1) {
            msg.addArgument(arg1);
        }
        return msg.toString();
    }
}
