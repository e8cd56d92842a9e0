/*
 * Carries the state of one dynamic-selection computation from start to finish: plugin settings,
 * the flattened, key and policy contexts, the result cache key, selection policy, subscription,
 * endpoint selection and context updates. Invocation and root context ids, the selection moment,
 * the selection and invocation contexts and process variation data live in one
 * SelectionProgressImpl, which asSelectionProgress hands out directly. The shouldPerform and
 * shouldJumpTo methods read this state to decide whether the BuildPolicy, FindCandidates and
 * RegisterSelection stages run, and a failure report on the progress object stops them all. A
 * reporting probe replaces the null probe once an invocation context id and settings with detailed
 * reporting are both present, and getProbe and clearProbe bind it to the current thread and unbind
 * it.
 */
package com.ibm.ws.fabric.da.impl;

import com.ibm.websphere.fabric.da.context.Context;
import com.ibm.websphere.fabric.da.types.Moment;
import com.ibm.ws.fabric.da.DaEndpointSelection;
import com.ibm.ws.fabric.da.api.PluginSettings;
import com.ibm.ws.fabric.da.report.DynamicSelectionProbe;
import com.ibm.ws.fabric.da.report.ReportingDynamicSelectionProbe;
import com.ibm.ws.fabric.da.sca.stock.SelectionProgressImpl;
import com.galvofen.wsf.engine.context.impl.ContextImpl;
import com.galvofen.wsf.engine.mediation.SubscriptionInfo;
import com.galvofen.wsf.engine.policy.Policy;

import java.io.Serializable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** 
 * A stateful service that carries the DA's state over the course of an end-to-end
 * computation.
 */
public class ComputationBridge implements PluginRegistryInvoker {

    @SuppressWarnings("hiding")
    private static final Log LOG = LogFactory.getLog(ComputationBridge.class);
    /**
     * Single progress object behind many of the getters and setters here; asSelectionProgress
     * returns this same instance, so changes made through either path are seen by both.
     */
    private final SelectionProgressImpl _progress = new SelectionProgressImpl();

    /**
     * Starts as the null probe and is swapped for a reporting probe by promoteProbeIfAppropriate;
     * getProbe returns whichever one is current.
     */
    private DynamicSelectionProbe _probe = DynamicSelectionProbe.getNullInstance();
    
    private PluginSettings _pluginSettings;
    private BuiltInPluginRegistry _builtInPluginRegistry;
    private ContextImpl _flattenedContext;
    private ContextImpl _keyContext;
    private ContextImpl _policyContext;
    private Serializable _resultCacheKey;
    private SubscriptionInfo _subscriptionInfo;
    private Policy _selectionPolicy;
    private DaEndpointSelection _endpointSelection;
    private ContextUpdates _contextUpdates;
    private boolean _policyUsedPostInvoke;
    private String _interfaceName, _operationName;
    private String _component;
    private DaComponentDetails _daComponentDetails;
    
    /**
     * Package-private; ComputationRegistry.begin creates instances and supplies the built-in
     * plugin registry.
     */
    ComputationBridge() { }
    
    void setInvocationContextId(String contextIdentifier) {
        _progress.setInvocationContextId(contextIdentifier);
    }

    String getInvocationContextId() {
        // The progress object holds the id as a Serializable; the cast assumes it was stored
        // through setInvocationContextId.
        return (String) _progress.getInvocationContextId();
    }
    
    void setRootContextId(String rootContextId) {
        _progress.setRootContextId(rootContextId);
        // Promotion checks only the invocation context id and the plugin settings, so it can
        // succeed here only if setInvocationContextId was called earlier.
        promoteProbeIfAppropriate();
    }
    
    void setPluginSettings(PluginSettings settings) {
        _pluginSettings = settings;
        promoteProbeIfAppropriate();
    }
    
    private void promoteProbeIfAppropriate() {
        Serializable contextId = _progress.getInvocationContextId();
        if (LOG.isTraceEnabled()) {
        	LOG.trace("contextId = " + contextId);
        	LOG.trace("_pluginSettings = " + _pluginSettings);
        }
        // All three must hold: for example, settings with detailed reporting set before any
        // invocation context id leave the null probe in place until setRootContextId or
        // setPluginSettings runs again.
        if ((null != contextId) && (null != _pluginSettings) && (_pluginSettings.isDetailedReporting())) {
            // Each qualifying call builds a new probe keyed by the invocation context id,
            // replacing any earlier one, and binds it to the current thread at once.
            _probe = new ReportingDynamicSelectionProbe(contextId);
            DynamicSelectionProbe.setThreadLocalProbe(_probe);
        }
    }
    
    PluginSettings getPluginSettings() {
        return _pluginSettings;
    }
    
    /**
     * Returns the {@link DynamicSelectionProbe} for the current ComputationBridge
     * and binds it to the current thread.
     * 
     * <p>
     * You must ensure that you call {@link #clearProbe()} once the call is
     * finished, so that the probe is not carried on to subsequent invocations
     * on the current thread.
     * 
     * @return a {@link DynamicSelectionProbe}; never <code>null</code>.
     */
    @Override
	public DynamicSelectionProbe getProbe() {
        // Binding on every call makes the thread-local follow this bridge's probe even if another
        // computation bound its own in between.
        DynamicSelectionProbe.setThreadLocalProbe(_probe);
		return _probe;
	}
    
    @Override
	public void clearProbe() {
    	// Clears the thread binding only; the _probe field keeps its value, so a later getProbe
    	// binds it again.
    	DynamicSelectionProbe.setThreadLocalProbe(null);
	}

    void setPolicyMoment(Moment moment) {
        _progress.setSelectionMoment(moment.getTimeInMillis());
    }

    long getPolicyMoment() {
        return _progress.getSelectionMoment();
    }

    BuiltInPluginRegistry getBuiltInPluginRegistry() {
        return _builtInPluginRegistry;
    }

    void setBuiltInPluginRegistry(BuiltInPluginRegistry builtInPluginRegistry) {
        _builtInPluginRegistry = builtInPluginRegistry;
    }

    void setFlattenedContext(ContextImpl flattened) {
        _flattenedContext = flattened;
    }

    ContextImpl getFlattenedContext() {
        return _flattenedContext;
    }

    void setKeyContext(ContextImpl pureKeyForm) {
        _keyContext = pureKeyForm;
    }

    ContextImpl getKeyContext() {
        return _keyContext;
    }

    public Context getFlattenedDaContext() {
        return new DaContextWrapper(getFlattenedContext());
    }
    
    void setPolicyContext(ContextImpl context) {
        _policyContext = context;
        // The progress object's selection context is a wrapper built from the context passed here;
        // getPolicyDaContext reads it back from progress, so the two views stay in step only
        // through this setter.
        _progress.setSelectionContext(new DaContextWrapper(getPolicyContext()));
    }

    public ContextImpl getPolicyContext() {
        return _policyContext;
    }
    
    Context getPolicyDaContext() {
        return _progress.getSelectionContext();
    }

    void setResultCacheKey(Serializable key) {
        _resultCacheKey = key;
    }

    Serializable getResultCacheKey() {
        return _resultCacheKey;
    }
    
    void setSelectionPolicy(Policy policy) {
        _selectionPolicy = policy;
    }
    
    Policy getSelectionPolicy() {
        return _selectionPolicy;
    }

    SubscriptionInfo getSubscriptionInfo() {
        return _subscriptionInfo;
    }
    
    void setSubscriptionInfo(SubscriptionInfo subscriptionInfo) {
        _subscriptionInfo = subscriptionInfo;
    }
    
    void setEndpointSelection(DaEndpointSelection selection) {
        _endpointSelection = selection;
    }
    
    DaEndpointSelection getEndpointSelection() {
        return _endpointSelection;
    }

    void setContextUpdates(ContextUpdates contextUpdates) {
        _contextUpdates = contextUpdates;
    }
    
    ContextUpdates getContextUpdates() {
        return _contextUpdates;
    }

    /**
     * Read by shouldPerformBuildPolicy to force the policy to be built when a cached computation
     * still needs it after invocation.
     */
    void setPolicyUsedPostInvoke(boolean isUsed) {
        _policyUsedPostInvoke = isUsed;
    }

    @Override
    public String getComponent() {
        return _component;
    }
    
    @Override
    public void setComponent(String component) {
        _component = component;
    }
    
    @Override
    public String getOperationName() {
        return _operationName;
    }
    
    @Override
    public void setOperationName(String name) {
        _operationName = name;
    }
    
    @Override
    public String getInterfaceName() {
        return _interfaceName;
    }
    
    @Override
    public void setInterfaceName(String type) {
        _interfaceName = type;
    }
    
    public SelectionProgressImpl asSelectionProgress() {
        return _progress;
    }
    
    boolean shouldUseCache() {
        // Reads the cache flag from the settings directly, so setPluginSettings must have been
        // called first.
        return _pluginSettings.isCacheEnabled();
    }
    
    /**
     * Checks in order: a failure skips the stage; an unknown endpoint selection, missing settings
     * or a disabled cache runs it; a policy already present skips it; a policy needed after
     * invocation runs it; otherwise the plugin settings decide, and since cacheIsDistributed
     * returns false that last step rests on the policy-required, policy-guard and endpoint-filter
     * flags. For example, caching on, selection known, no policy, not needed post-invoke and
     * settings with a policy guard give true.
     */
    boolean shouldPerformBuildPolicy() {
        if (isFaultyComputation()) {
            LOG.debug("Should NOT perform BuildPolicy because computation is already faulty.");
            return false;
        }
        if (null == _endpointSelection) {
            LOG.debug("Should perform BuildPolicy because endpoint selection is not known.");
            return true;
        }
        if (settingsUnknownOrCacheDisabled()) {
            LOG.debug("Should perform BuildPolicy because cache is disabled.");
            return true;
        }
        
        else if (null != _selectionPolicy) {
            LOG.debug("Should NOT perform BuildPolicy because a policy is already available.");
            return false;
        }
        // From here, we know we are caching and don't have an instantiated policy.
        else if (_policyUsedPostInvoke) {
            LOG.debug("Should perform BuildPolicy as it is needed post invocation.");
            return true;
        }
        // check whether the cache is distributed, or the plugin needs to see
        // the policy for other reasons (e.g. a policy guard or endpoint filter)
        else return (cacheIsDistributed() || _pluginSettings.isPolicyRequired() || _pluginSettings.hasPolicyGuard() || _pluginSettings.hasEndpointFilter()); 
    }
    
    /**
     * True only with known settings, no failure report and no policy guard; for example, settings
     * without a guard and no failure let the caller go straight to finding candidates.
     */
    boolean shouldJumpToFindCandidates() {
        return (null != _pluginSettings) && !isFaultyComputation() && !_pluginSettings.hasPolicyGuard();
    }
    
    /**
     * Same order as shouldPerformBuildPolicy up to the cache check; then a candidate list already
     * on the progress object skips the stage, and otherwise only an endpoint filter in the
     * settings runs it, since cacheIsDistributed returns false.
     */
    boolean shouldPerformFindCandidates() {
        if (isFaultyComputation()) {
            LOG.debug("Should NOT perform FindCandidates because computation is already faulty.");
            return false;
        }
        
        if (null == _endpointSelection) {
            LOG.debug("Should perform FindCandidates because endpoint selection is not known.");
            return true;
        }
        
        if (settingsUnknownOrCacheDisabled()) {
            LOG.debug("Should perform FindCandidates because cache is disabled.");
            return true;
        }
        
        // a cached candidate list is reported as a cache hit
        else if (null != asSelectionProgress().getEndpointCandidates()) {
            LOG.debug("Should NOT perform FindCandidates because a candidate list is already available.");
            // Side effect of the check: each call that reaches this branch reports one cache hit
            // on the find-candidates probe.
            _probe.getFindCandidatesProbe().reportCacheHit();
            return false;
        }
        
        // we know we have caching and that there are no candidates wrt the policy
        // still, we must determine whether to execute
        else return (cacheIsDistributed() || _pluginSettings.hasEndpointFilter());
    }
    
    /**
     * True only with known settings, no failure report and no endpoint filter.
     */
    boolean shouldJumpToRegisterSelection() {
        return (null != _pluginSettings) && !isFaultyComputation() && !_pluginSettings.hasEndpointFilter();
    }
    
    /**
     * Depends only on the failure report and whether an endpoint selection is known; cache
     * settings play no part here.
     */
    boolean shouldPerformRegisterSelection() {
        if (isFaultyComputation()) {
            LOG.debug("Should NOT perform RegisterSelection because computation is already faulty.");
            return false;
        }
        
        if (null == _endpointSelection) {
            LOG.debug("Should perform RegisterSelection because endpoint selection is not known.");
            return true;
        }
        
        // the endpoint selection is known:
        else {
            LOG.debug("Should NOT perform RegisterSelection because endpoint selection is already known.");
            return false;
        }
    }
    
    /**
     * Same test as shouldUseCache, and likewise needs plugin settings to be set.
     */
    boolean shouldUpdateCache() {
        return _pluginSettings.isCacheEnabled();
    }
    
    private boolean settingsUnknownOrCacheDisabled() {
        return (null == _pluginSettings) || !_pluginSettings.isCacheEnabled();
    }
    
    private boolean isFaultyComputation() {
        // Any failure report on the progress object counts, and makes every shouldPerform and
        // shouldJumpTo check here return false.
        return null != asSelectionProgress().getFailureReport();
    }

    private boolean cacheIsDistributed() {
        // Constant false, which takes the distributed-cache clause out of the BuildPolicy and
        // FindCandidates decisions.
        return false;
    }
    
    @Override
    public Context getInvocationContext() {
    	return _progress.getInvocationContext();
    }
    
    void setInvocationContext(Context invocationContext) {
        _progress.setInvocationContext(invocationContext);
    }
    
    @Override
    public DaComponentDetails getDaComponentDetails() {
        return _daComponentDetails;
    }
    
    void setDaComponentDetails(DaComponentDetails daComponentDetails) {
        _daComponentDetails = daComponentDetails;
    }

	@Override
	public void setProcessVariationID(String uri) {
		_progress.setProcessVariationID(uri);
	}

	@Override
	public void setProcessVariationName(String label) {
		_progress.setProcessVariationName(label);
	}

	@Override
	public String getProcessVariationName() {
		return _progress.getProcessVariationName();
	}
}
