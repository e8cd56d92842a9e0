package com.galvofen.wsf.modelstore.adapter;

import com.ibm.ws.fabric.client.g11n.CatalogClientApiGlobalization;
import com.ibm.ws.fabric.modelstore.session.proxy.ThingProxyBuilder;
import com.galvofen.framework.model.NotFoundException;
import com.galvofen.framework.model.metadata.MetadataRegistry;
import com.galvofen.wsf.model.IThing;
import com.galvofen.wsf.modelstore.CreateThingOperation;
import com.galvofen.wsf.modelstore.GovernedCommitInfo;
import com.galvofen.wsf.modelstore.InstanceAccess;
import com.galvofen.wsf.modelstore.LoadThingOperation;
import com.galvofen.wsf.modelstore.metadata.IMetadataView;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>A AdapterObjectSession encapsulates the <em>session</em> concept necessary for correct ModelStore operation
 * in addition to frequently used operations for creating and finding adapter objects.</p>
 *
 * @see AdapterObject
 */
public final class AdapterObjectSession {

    private static final com.ibm.ws.fabric.support.g11n.Translations TLNS =
            CatalogClientApiGlobalization.getTranslations();
    
    private static final com.ibm.ws.fabric.support.g11n.logging.Log LOG =
            CatalogClientApiGlobalization.getLog(AdapterObjectSession.class);
    
    /**
     * Index mapping from persisted thing to adapter object.
     */
    private final Map<IThing,AdapterObject> _thingToAdapter = new HashMap<IThing,AdapterObject>();
    private final AdapterObjectFamily _family;
    private final InstanceAccess _delegate;
    /**
     * Empty objects are dropped from find results by default, until this is set to false.
     */
    private boolean _hideEmptyObjectsInResults = true;

    public AdapterObjectSession(InstanceAccess session, AdapterObjectFamily family) {
        _delegate = session;
        _family = family;
    }

    /**
     * Indicates if the given namespace doesn't contain any stored resources.
     * @param namespace the namespace to check.
     * @return true if the namespace is empty.
     */
    public boolean isNamespaceEmpty(URI namespace) {
        return _delegate.isNamespaceEmpty(namespace);
    }

    /**
     * Returns the last commit point.
     * @return The last commit point.
     */
    public long getSessionVersion() {
        return _delegate.getSessionVersion();
    }
    
    /**
     * Creates a adapter of the given type and URI.
     * @param type URI representing model type.
     * @param id URI for new object.
     * @return a adapter object representing the new entity, persisted to this session.
     */
    public AdapterObject create(URI type, URI id) {
        // Going through createThing means a null creation result fails before any adapter is
        // cached for it.
        IThing created = createThing(type , id);
        return adapterForThing(created);
    }

    /**
     * Creates a new instance of model type {@code type}.
     * The created instance is an {@link IThing instance} and not wrapped in an {@link AdapterObject adapter}.
     * @param type identifies the type, like <code>http://.../Foo</code> where <code>FooAdapter</code> exists in the current {@link AdapterObjectFamily family}.
     * @return a new thing of the requested type.
     */
    public IThing createThing(URI type, URI id) {
        CreateThingOperation op = _delegate.createCreateOperation(id);
        op.setOntType(type);
        IThing created = op.create();
        // A null thing from the create operation becomes a RuntimeException naming the type, so
        // callers never receive null here.
        if (null == created) {
            com.ibm.ws.fabric.support.g11n.MLMessage mlMsg = TLNS.getMLMessage("modelstore.adapter.thing-creation-error");
            mlMsg.addArgument(type);
            throw new RuntimeException(mlMsg.toString());
        }
        return created;
    }
    
    /**
     * Retrieves a adapter object associated with the given URI.
     * @param id an existing URI that is managed by this session.
     * @return The object object
     * @throws NotFoundException if not object is found for the ID.
     */
    public AdapterObject get(URI id) {
        return load(id, true);
    }

    /**
     * Retrieves a adapter object associated with the given URI, if one exists.
     * @param id a URI, which may or may not exist in this session.
     * @return the result, possibly <code>null</code>.
     */
    AdapterObject load(URI id) {
        return load(id, false);
    }
    
    /**
     * mustExist only decides what happens on NotFoundException: rethrown when true, null returned
     * when false. Any other failure propagates either way.
     */
    private AdapterObject load(URI id, boolean mustExist) {
        LoadThingOperation op = _delegate.createLoadOperation(id);
        op.setMustExist(true);
        AdapterObject adapter;
        try {
            IThing thing = op.load();
            adapter = adapterForThing(thing);
        } catch (com.galvofen.framework.model.NotFoundException nfe) {
            if (mustExist) {
                throw nfe;
            }
            adapter = null;
        }
        return adapter;
    }

    /**
     * called by AdapterObject to save itself to model store.
     * @param object the object to store.
     */
    void save(AdapterObject object) {
        _delegate.save(object.getPersisted());
    }

    /**
     * called by AdapterObject to delete itself from model store.
     * @param object the object to delete.
     */
    void delete(AdapterObject object) {
        _delegate.delete(object.getPersisted());
    }
    
    public AdapterObjectQuery namedQuery(String queryName) {
        return new AdapterObjectQuery(_family, _delegate.namedQuery(queryName));
    }

    public AdapterObjectQuery explicitQuery(String description, String rdqlQuery) {
        return new AdapterObjectQuery(_family, _delegate.explicitQuery(description, rdqlQuery));
    }

    /**
     * Sets whether empty metadata objects will be removed from query results.
     * @param hide If <code>true</code>, empty objects are automatically removed from results.
     * Default is <code>true</code>
     */
    public void setHideEmptyObjectsInResults(boolean hide) {
       _hideEmptyObjectsInResults = hide;
    }

    /**
     * If exactly one expected type is given and it is an {@link AdapterObject} type, the results are
     * wrapped as adapter objects; otherwise the query is delegated directly and the raw results are returned.
     */
    public List find(Class[] expected, AdapterObjectQuery query) {
        // A null array, an array whose length is not one, or a non-adapter type all go to the raw
        // delegate query, with no wrapping and no empty-object filtering.
        if (null != expected && 1 == expected.length && AdapterObject.class.isAssignableFrom(expected[0])) {
            List<? extends IThing> things = _delegate.find(IThing.class, query.getDelegate());
            try {
                return adaptersForThings(expected[0], things);
            } catch (IllegalStateException isx) {
                com.ibm.ws.fabric.support.g11n.MLMessage mlMsg = TLNS.getMLMessage("modelstore.adapter.object-query-error");
                mlMsg.addArgument(query);
                throw new RuntimeException(mlMsg.toString(), isx);
            }
        } else {
            return _delegate.find(expected, query.getDelegate());
        }
    }
    
    /**
     * For each element of the results that can correctly be cast to the given {@code type},
     * add an adapter object of the twin class. This supports guaranteed type safety for
     * thing classes adapted correctly.
     * @param <T> the requested adapter type.
     */
    public <T extends AdapterObject> List<T> find(Class<T> type, AdapterObjectQuery query) {
        // A null type is rejected up front with the same query-error message but no cause.
        if (null == type) {
            com.ibm.ws.fabric.support.g11n.MLMessage mlMsg = TLNS.getMLMessage("modelstore.adapter.object-query-error");
            mlMsg.addArgument(query);
            throw new RuntimeException(mlMsg.toString());
        }
        List<? extends IThing> things = _delegate.find(IThing.class, query.getDelegate());
        try {
            return adaptersForThings(type, things);
        } catch (IllegalStateException isx) {
            com.ibm.ws.fabric.support.g11n.MLMessage mlMsg = TLNS.getMLMessage("modelstore.adapter.object-query-error");
            mlMsg.addArgument(query);
            throw new RuntimeException(mlMsg.toString(), isx);
        }
    }

    private <T extends AdapterObject> List<T> adaptersForThings(Class<T> type, List<? extends IThing> things) {
        List<T> adapters = new ArrayList<T>(things.size());
        for (IThing possiblyEmpty : things) {
            // Because of the short-circuit, the IMetadataView cast only runs while hiding is on.
            // In that case every result must implement it, or a ClassCastException escapes.
            boolean shouldDiscard = _hideEmptyObjectsInResults && ((IMetadataView)possiblyEmpty).isEmpty();
            if (!shouldDiscard) {
                adapters.add(adapterForThing(type, possiblyEmpty));
            }
        }
        // The sizes differ only through discarding. For example, 5 things with 2 empty give 3
        // adapters and one debug line.
        if (adapters.size() != things.size()) {
            LOG.debug("Some objects were filtered because they were empty.");
        }
        return adapters;
    }

    /**
     * Gets the adapter object for this thing. If the thing is already mapped to an adapter, the existing
     * adapter is returned. Otherwise, an adapter object of most specific type and fit is created.
     * @param <T> the type to return.
     * @param type class representing the specific type.
     * @param thing typically stored in {@link AdapterObject#setPersisted(IThing)}.
     * @return adapter object safely typed as {@code type}
     */
    <T extends AdapterObject> T adapterForThing(Class<T> type, IThing thing) {
        // A cached adapter is reused, so the same thing yields the same adapter instance for the
        // life of this session. If the cached adapter is not a T, the cast throws
        // ClassCastException, which the find methods do not wrap.
        T adapter = type.cast(_thingToAdapter.get(thing));
        if (adapter == null) {
            adapter = wrapThing(type, thing);
            _thingToAdapter.put(thing, adapter);
            adapter.setSession(this);
            adapter.setPersisted(thing);
        }
        return adapter;
    }

    /**
     * Gets the adapter object for this thing. If the thing is already mapped to an adapter, the existing
     * adapter is returned. Otherwise, an adapter object of most specific type and fit is created.
     * @param thing typically stored in {@link AdapterObject#setPersisted(IThing)}.
     * @return most specific adapter object in the adapter family for thing.
     */
    AdapterObject adapterForThing(IThing thing) {
        AdapterObject adapter = _thingToAdapter.get(thing);
        if (adapter == null) {
            adapter = wrapThing(thing);
            _thingToAdapter.put(thing, adapter);
            adapter.setSession(this);
            adapter.setPersisted(thing);
        }
        return adapter;
    }

    /**
     * Gets the most specific interface in the framework model for the given thing, then the most specific concrete
     * type that wraps that object. This is where the underlying object (concrete) starts to transform into a wrapper
     * refrerence.
     * @return the wrapped object
     */
    private AdapterObject wrapThing(IThing thing) {
        if (null == thing) {
            return null;
        }
        // The adapter class comes from the family mapping of the proxy's most specific interface,
        // not from any type the caller asked for.
        final Class iType = determineTypeOfThing(thing);
        final Class aType = _family.getAdapterObjectTypeForInterface(iType);
        if (null == aType) {
            com.ibm.ws.fabric.support.g11n.MLMessage mlMsg = TLNS.getMLMessage("modelstore.adapter.find-adapter-object-type-error");
            mlMsg.addArgument(thing.getId());
            mlMsg.addArgument(iType.getName());
            throw new IllegalStateException(mlMsg.toString());
        }
        // The family may map to a class that is not an AdapterObject. It is checked before
        // instantiating so the error names both classes.
        if (!AdapterObject.class.isAssignableFrom(aType)) {
            com.ibm.ws.fabric.support.g11n.MLMessage mlMsg = TLNS.getMLMessage("modelstore.adapter.object-type-unusable-as-adapter-object");
            mlMsg.addArgument(aType.getName());
            mlMsg.addArgument(iType.getName());
            throw new IllegalStateException(mlMsg.toString());
        }

        // construct an adapter
        return instantiateAdapter(aType);
    }

    private <T extends AdapterObject> T wrapThing(Class<T> expects, IThing thing) {
        if (null == thing) {
            return null;
        }
        final Class iType = determineTypeOfThing(thing);
        final Class aType = _family.getAdapterObjectTypeForInterface(iType);
        if (null == aType) {
            com.ibm.ws.fabric.support.g11n.MLMessage mlMsg = TLNS.getMLMessage("modelstore.adapter.find-adapter-object-type-error");
            mlMsg.addArgument(thing.getId());
            mlMsg.addArgument(iType.getName());
            throw new IllegalStateException(mlMsg.toString());
        }
        if (!AdapterObject.class.isAssignableFrom(aType)) {
            com.ibm.ws.fabric.support.g11n.MLMessage mlMsg = TLNS.getMLMessage("modelstore.adapter.object-type-unusable-as-adapter-object");
            mlMsg.addArgument(aType.getName());
            mlMsg.addArgument(iType.getName());
            throw new IllegalStateException(mlMsg.toString());
        }

        // construct an adapter
        return instantiateAdapter(expects, aType);        
    }

    private Class determineTypeOfThing(IThing thing) {
        return ThingProxyBuilder.mostSpecificInterfaceForProxy(thing);
    }

    private AdapterObject instantiateAdapter(Class aType) {
        try {
            // newInstance needs an accessible no-argument constructor. Instantiation or access
            // failures are logged at warn and rethrown as IllegalStateException without the cause
            // attached.
            return (AdapterObject) aType.newInstance();
        } catch (InstantiationException ix) {
            com.ibm.ws.fabric.support.g11n.MLMessage mlMsg = TLNS.getMLMessage("modelstore.adapter.adapter-object-class-instantiation-error");
            mlMsg.addArgument(aType.getName());
            LOG.warn(mlMsg, ix);
            throw new IllegalStateException(mlMsg.toString());
        } catch (IllegalAccessException ix) {
            com.ibm.ws.fabric.support.g11n.MLMessage mlMsg = TLNS.getMLMessage("modelstore.adapter.adapter-object-class-instantiation-error");
            mlMsg.addArgument(aType.getName());
            LOG.warn(mlMsg, ix);
            throw new IllegalStateException(mlMsg.toString());
        }
    }

    private <T extends AdapterObject> T instantiateAdapter(Class<T> expectType, Class aType) {
        try {
            return expectType.cast(aType.newInstance());
        } catch (InstantiationException ix) {
            com.ibm.ws.fabric.support.g11n.MLMessage mlMsg = TLNS.getMLMessage("modelstore.adapter.adapter-object-class-instantiation-error");
            mlMsg.addArgument(aType.getName());
            LOG.warn(mlMsg, ix);
            throw new IllegalStateException(mlMsg.toString());
        } catch (IllegalAccessException ix) {
            com.ibm.ws.fabric.support.g11n.MLMessage mlMsg = TLNS.getMLMessage("modelstore.adapter.adapter-object-class-instantiation-error");
            mlMsg.addArgument(aType.getName());
            LOG.warn(mlMsg, ix);
            throw new IllegalStateException(mlMsg.toString());
        }
    }

    /**
     * Ends the current session and drops all local changes.
     */
    public void rollback() {
        _delegate.rollback();
    }

    /**
     * Commits the current session as a governed commit with a fixed label and user, autopublished.
     */
    public void commit() {
        // Every commit is governed with the same fixed label and user and with autopublish on;
        // callers cannot supply their own.
        GovernedCommitInfo gci = new GovernedCommitInfo();
        gci.setLabel("Fabric Administration Console/SDK services");
        gci.setUser("system_user");
        gci.setAutopublish(true);
        _delegate.governedCommit(gci);
    }

    public MetadataRegistry getMetadataRegistry() {
        return _delegate.getMetadataRegistry();
    }
}
