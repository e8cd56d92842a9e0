package com.ibm.ws.fabric.da.impl;

import com.ibm.websphere.fabric.da.CompositePolicy;
import com.ibm.websphere.fabric.da.ContextException;
import com.ibm.websphere.fabric.da.PolicyAssertion;
import com.ibm.websphere.fabric.da.types.Moment;
import com.ibm.websphere.fabric.da.types.PropertyMap;
import com.ibm.websphere.fabric.types.Context;
import com.ibm.websphere.fabric.types.TypedValue;
import com.ibm.websphere.fabric.types.TypedValueSet;
import com.ibm.ws.fabric.da.api.CreateContextJob;
import com.ibm.ws.fabric.da.api.ExitJob;
import com.ibm.ws.fabric.da.api.SelectionProgress;
import com.ibm.ws.fabric.da.impl.g11n.DaImplGlobalization;
import com.ibm.ws.fabric.da.sca.context.Propagator;
import com.ibm.ws.fabric.da.sca.context.UpdateContextJob;
import com.ibm.ws.fabric.da.sca.stock.CompositePolicyImpl;
import com.ibm.ws.fabric.da.sca.stock.PropertyMapImpl;
import com.ibm.ws.fabric.support.g11n.logging.Log;
import com.ibm.wsspi.fabric.context.ContextManager;
import com.ibm.wsspi.fabric.context.UnknownContextException;
import com.galvofen.wsf.engine.context.impl.AdaptingContextImpl;
import com.galvofen.wsf.engine.context.impl.AdaptingContextManager;
import com.galvofen.wsf.engine.context.impl.ContextImpl;
import com.galvofen.wsf.engine.jmx.CacheMBean;
import com.galvofen.wsf.engine.mediation.StepwiseSelectionFacilities;
import com.galvofen.wsf.engine.spring.EngineSubsystem;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The contexts of the dynamic assembler, kept by the engine's context manager: the context of
 * each request (begun on entry with the request's component and interface, registered with a
 * computation, completed on exit), the context the calling thread runs in, and the forms of a
 * request's context the selection needs (flattened, key, policy). Caches what the catalog says of
 * each component.
 */
public class DaContextManagerImpl implements CacheMBean {

    private static final Log LOG = DaImplGlobalization.getLog(DaContextManagerImpl.class);

    static final String COMPONENT_PROPERTY = "http://www.webifysolutions.com/context/component";
    static final String INTERFACE_PROPERTY = "http://www.webifysolutions.com/context/interface";

    /** The attachment that holds the policy a request was selected with. */
    static final String SELECTION_POLICY_KEY = "SELECTION_POLICY_CTX_KEY";
    /** The attachment that holds the policy the selected endpoint propagates. */
    static final String PROPAGATED_POLICY_KEY = "PROPAGATED_POLICY_CTX_KEY";

    private static final String NO_CONTEXT = "";

    private static final ThreadLocal<Serializable> CURRENT = new ThreadLocal<Serializable>();

    private final Map<String, DaComponentDetails> _details = new ConcurrentHashMap<String, DaComponentDetails>();
    private final Map<Serializable, Serializable> _previous = new ConcurrentHashMap<Serializable, Serializable>();

    private EngineSubsystem _engine;
    private ComputationRegistry _registry;
    private ContextView _contextView;
    private Propagator _defaultPropagator;

    /**
     * Begins the request's context, a child of the requester's, and the computation that selects
     * its endpoint; the new context becomes the calling thread's.
     */
    SelectionProgress uponEntry(CreateContextJob job) throws CatalogOutdatedException, ContextException {
        DaComponentDetails details = lookupDetails(job.getComponentUri());
        Context created = create(job.getParentContextId());
        if (job.getComponentUri() != null) {
            created.setProperty(COMPONENT_PROPERTY, TypedValue.createStringTyped(job.getComponentUri()));
        }
        if (job.getInterfaceName() != null) {
            created.setProperty(INTERFACE_PROPERTY, TypedValue.createStringTyped(job.getInterfaceName()));
        }
        replace(created);

        ContextImpl engineForm = new AdaptingContextImpl(created);
        ComputationBridge bridge = _registry.begin(engineForm);
        bridge.setInvocationContextId(created.getId());
        bridge.setRootContextId(created.getRootId());
        bridge.setPluginSettings(job.getPluginSettings());
        bridge.setInvocationContext(new DaContextWrapper(engineForm));
        bridge.setDaComponentDetails(details);

        Serializable previous = CURRENT.get();
        _previous.put(created.getId(), previous == null ? NO_CONTEXT : previous);
        CURRENT.set(created.getId());
        return bridge.asSelectionProgress();
    }

    /**
     * Ends the computation of the request; the thread runs in the requester's context again.
     */
    void uponExit(ExitJob job) {
        ComputationBridge bridge = _registry.complete(job.getContextId());
        if (bridge != null) {
            bridge.clearProbe();
        }
        Serializable previous = _previous.remove(job.getContextId());
        if (previous != null && job.getContextId().equals(CURRENT.get())) {
            setCurrent(NO_CONTEXT.equals(previous) ? null : previous);
        }
    }

    /**
     * Also makes the request's context, as it is stored now (with what the container saved since
     * entry), the one plug-ins and the later steps see.
     *
     * @return the request's context with what it inherits from its ancestors (its own properties
     *   win), as it is stored now
     */
    com.galvofen.wsf.engine.context.Context inFlattenedForm(ComputationBridge bridge) throws ContextException {
        Context flat = load(bridge.getInvocationContextId()).stripAttachments();
        bridge.setInvocationContext(new DaContextWrapper(new AdaptingContextImpl(flat.stripAttachments())));
        String parentId = flat.getParentId();
        while (parentId != null) {
            Context parent;
            try {
                parent = store().load(parentId);
            } catch (UnknownContextException e) {
                break;
            }
            for (String name : parent.getPropertyNameSet()) {
                if (flat.getProperty(name) == null) {
                    flat.setProperty(name, parent.getProperty(name));
                }
            }
            parentId = parent.getParentId();
        }
        ContextImpl flattened = new AdaptingContextImpl(flat);
        bridge.setFlattenedContext(flattened);
        return flattened;
    }

    /**
     * Derives from the flattened context the key the request's results are cached under and the
     * policy context (the flattened context expanded with what the catalog says of its
     * subscription and service).
     */
    void inPolicyContextForm(ComputationBridge bridge) throws ContextContentException {
        ContextImpl flat = bridge.getFlattenedContext();
        bridge.setKeyContext(AdaptingContextImpl.internalAwareClone(flat));
        StepwiseSelectionFacilities facilities = _engine.getStepwiseSelectionFacilities();
        try {
            ContextImpl expanded = (ContextImpl) facilities.expandContext(AdaptingContextImpl.internalAwareClone(flat));
            // the expanded context is shared through the engine's cache; the computation changes
            // its own copy
            bridge.setPolicyContext(AdaptingContextImpl.internalAwareClone(expanded));
        } catch (com.galvofen.wsf.engine.context.ContextException e) {
            throw new ContextContentException(e.getMessage(), e);
        }
    }

    /**
     * The new context becomes the calling thread's.
     */
    Serializable createContext(Serializable parentId) throws ContextException {
        Serializable id = create(parentId).getId();
        CURRENT.set(id);
        return id;
    }

    /**
     * When the context is the calling thread's, its parent becomes the thread's again.
     */
    void completeContext(Serializable contextId) throws ContextException {
        Context completed = load(contextId);
        store().close(contextId.toString());
        if (contextId.equals(CURRENT.get())) {
            setCurrent(completed.getParentId());
        }
    }

    PropertyMap getContextProperties(Serializable contextId) throws ContextException {
        Context context = load(contextId);
        PropertyMapImpl properties = new PropertyMapImpl();
        for (String name : context.getPropertyNameSet()) {
            properties.addValue(name, context.getProperty(name));
        }
        return properties;
    }

    /**
     * Sets each property (its first value) on the context; the others stay.
     */
    void setContextProperties(Serializable contextId, PropertyMap properties) throws ContextException {
        Context context = load(contextId);
        for (String name : properties.getPropertyNames()) {
            TypedValueSet values = properties.getValues(name);
            TypedValue value = values == null ? null : values.getOne();
            if (value == null) {
                context.removeProperty(name);
            } else {
                context.setProperty(name, value);
            }
        }
        replace(context);
    }

    /**
     * @param contentKeys the attachments to read with the context; the others are left out
     */
    Context getContext(Serializable contextId, Serializable... contentKeys) throws ContextException {
        Context stored = load(contextId);
        Context context = stored.stripAttachments();
        if (contentKeys != null) {
            for (Serializable key : contentKeys) {
                Serializable value = stored.getAttachment(key);
                if (value != null) {
                    context.setAttachment(key, value);
                }
            }
        }
        return context;
    }

    /**
     * Stores the context's properties; attachments it carries are added to the stored ones.
     */
    void updateContext(Context modified) throws ContextException {
        Context stored = load(modified.getId());
        for (String name : stored.getPropertyNameSet().toArray(new String[0])) {
            stored.removeProperty(name);
        }
        for (String name : modified.getPropertyNameSet()) {
            stored.setProperty(name, modified.getProperty(name));
        }
        if (modified instanceof com.ibm.ws.fabric.context.impl.InternalContext) {
            for (Map.Entry<Serializable, Serializable> a
                    : ((com.ibm.ws.fabric.context.impl.InternalContext) modified).getAttachments().entrySet()) {
                stored.setAttachment(a.getKey(), a.getValue());
            }
        }
        replace(stored);
    }

    void setContextAttachments(Serializable contextId, Map<Serializable, Serializable> attachments)
            throws ContextException {
        Context context = load(contextId);
        for (Map.Entry<Serializable, Serializable> a : attachments.entrySet()) {
            context.setAttachment(a.getKey(), a.getValue());
        }
        replace(context);
    }

    /**
     * Lengthens the life of the context by the given number of seconds.
     */
    void updateContextTimeout(String contextId, long seconds) throws ContextException {
        try {
            store().extendExpirationFor(contextId, seconds);
        } catch (UnknownContextException e) {
            throw new ContextException(e.getMessage(), e);
        }
    }

    /**
     * @return the assertions of the given type of the policy the context's request was selected
     *   with, or null when the context holds no such policy
     */
    CompositePolicy getAssociatedPolicy(Serializable contextId, String assertionType) throws ContextException {
        CompositePolicy policy = (CompositePolicy) load(contextId).getAttachment(SELECTION_POLICY_KEY);
        if (policy == null) {
            return null;
        }
        CompositePolicyImpl ofType = new CompositePolicyImpl();
        ofType.setEffectiveDate(Moment.promote(policy.getEffectiveDate()));
        ofType.setExpiration(Moment.promote(policy.getExpiration()));
        for (Object assertion : policy.getAssertionsForType(assertionType)) {
            ofType.addAssertion((PolicyAssertion) assertion);
        }
        return ofType;
    }

    /**
     * Makes the context the message carries the calling thread's, and takes in the properties
     * the message carries for it.
     *
     * @param propagator where the message keeps the context; null for the default one
     */
    void reloadCurrentContext(Propagator propagator) {
        Propagator p = propagator != null ? propagator : _defaultPropagator;
        if (p == null) {
            return;
        }
        Map<String, String> portion = new LinkedHashMap<String, String>(p.readContextPortion());
        String current = portion.remove(Propagator.CURRENT_KEY);
        setCurrent(current);
        if (current != null && !portion.isEmpty()) {
            PropertyMapImpl carried = new PropertyMapImpl();
            for (Map.Entry<String, String> e : portion.entrySet()) {
                carried.setProperty(e.getKey(), new com.ibm.websphere.fabric.da.types.TypedValue(e.getValue()));
            }
            safeUpdate(new UpdateContextJob(current, carried));
        }
    }

    Serializable getCurrentContextId() {
        return CURRENT.get();
    }

    /**
     * Writes the calling thread's context (its key and properties) to where the message keeps it.
     *
     * @param propagator where the message keeps the context; null for the default one
     */
    void flushContextData(Propagator propagator) {
        Propagator p = propagator != null ? propagator : _defaultPropagator;
        Serializable current = CURRENT.get();
        if (p == null || current == null) {
            return;
        }
        Map<String, String> shared = new LinkedHashMap<String, String>();
        try {
            Context context = load(current);
            for (String name : context.getPropertyNameSet()) {
                shared.put(name, context.getProperty(name).getValue());
            }
        } catch (ContextException e) {
            LOG.debug("Context " + current + " is gone; only its key is written", e);
        }
        p.replaceContextPortion(current.toString(), shared);
    }

    /**
     * Sets the properties; a context that is gone is no error.
     */
    void safeUpdate(UpdateContextJob job) {
        try {
            setContextProperties(job.getContextId(), job.getUpdates());
        } catch (ContextException e) {
            LOG.debug("Context " + job.getContextId() + " was not updated", e);
        }
    }

    public String getName() {
        return "DaComponentCache";
    }

    public void clear() {
        _details.clear();
    }

    /**
     * @throws CatalogOutdatedException when the catalog holds the component's module but not
     *   the component
     */
    private DaComponentDetails lookupDetails(String componentUri) throws CatalogOutdatedException {
        if (componentUri == null) {
            return null;
        }
        DaComponentDetails details = _details.get(componentUri);
        if (details == null) {
            String module = ScaDetailsUtility.getModuleName(componentUri);
            String component = ScaDetailsUtility.getComponentName(componentUri);
            String catalogId = module == null ? null : _contextView.findDaComponent(module, component);
            if (catalogId == null && module != null && _contextView.findCompositeService(module) != null) {
                throw new CatalogOutdatedException(DaImplGlobalization.getString(
                    "da.impl.catalog.outdated.component.not.found", component, module));
            }
            details = new DaComponentDetails(componentUri, catalogId);
            _details.put(componentUri, details);
        }
        return details;
    }

    private void setCurrent(Serializable contextId) {
        if (contextId == null) {
            CURRENT.remove();
        } else {
            CURRENT.set(contextId);
        }
    }

    private Context create(Serializable parentId) throws ContextException {
        com.ibm.wsspi.fabric.context.CreateContextJob job = new com.ibm.wsspi.fabric.context.CreateContextJob();
        job.setParentId(parentId == null ? null : parentId.toString());
        try {
            return store().create(job);
        } catch (UnknownContextException e) {
            throw new ContextException(e.getMessage(), e);
        }
    }

    private Context load(Serializable contextId) throws ContextException {
        if (contextId == null) {
            throw new ContextException("No context id");
        }
        try {
            return store().load(contextId.toString());
        } catch (UnknownContextException e) {
            throw new ContextException(e.getMessage(), e);
        }
    }

    private void replace(Context context) throws ContextException {
        try {
            store().replace(context);
        } catch (UnknownContextException e) {
            throw new ContextException(e.getMessage(), e);
        }
    }

    private ContextManager store() {
        return ((AdaptingContextManager) _engine.getContextManager()).getAdaptedCM();
    }

    public void setEngineSubsystem(EngineSubsystem engine) {
        _engine = engine;
    }

    public void setComputationRegistry(ComputationRegistry registry) {
        _registry = registry;
    }

    public void setContextView(ContextView contextView) {
        _contextView = contextView;
    }

    /**
     * @param propagator where messages keep the context when a caller names none
     */
    public void setDefaultPropagator(Propagator propagator) {
        _defaultPropagator = propagator;
    }
}
