/*
 * Holds the engine's runtime components: endpoint selectors, context and policy managers, caches,
 * configuration, statistics, policy view and assertion metadata. Each is set once through a setter
 * and read through a getter. Setting the subsystem builder locks the object, and from then on
 * every component setter throws IllegalStateException, so all components must be wired before
 * setSubsystemBuilder. close hands shutdown to that builder's destroy.
 */
package com.galvofen.wsf.engine.spring;

import com.ibm.ws.fabric.engine.core.g11n.CoreGlobalization;
import com.ibm.ws.fabric.policy.host.AssertionsMetadata;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.galvofen.wsf.engine.context.ContextManager;
import com.galvofen.wsf.engine.dao.PolicyViewImpl;
import com.galvofen.wsf.engine.dynamic.EndpointStatisticsRegistry;
import com.galvofen.wsf.engine.jmx.CacheMBean;
import com.galvofen.wsf.engine.jmx.EngineConfigMBean;
import com.galvofen.wsf.engine.mediation.EndpointSelector;
import com.galvofen.wsf.engine.mediation.StepwiseSelectionFacilities;
import com.galvofen.wsf.engine.policy.PolicyManager;
import com.galvofen.wsf.support.spring.subsystem.SubsystemBuilder;
import com.galvofen.wsf.support.spring.subsystem.SubsystemBuilderAware;

/**
 * Bootstrap class to control engine startup.
 */
public class EngineSubsystem implements SubsystemBuilderAware {
    /**
     * Volatile so that close, which is not synchronized, sees the builder written under the lock
     * by setSubsystemBuilder.
     */
    private volatile SubsystemBuilder _subsystemBuilder;

    private EndpointSelector _endpointSelector;

    private EndpointSelector _designTimeEndpointSelector;

    private ContextManager _contextManager;

    private PolicyManager _policyManager;

    private CacheMBean _resultCache;

    private CacheMBean _endpointCache;

    private CacheMBean _subscriptionCache;

    private EngineConfigMBean _engineConfiguration;

    /**
     * Starts false and only setSubsystemBuilder sets it; nothing clears it, so locking is one-way.
     */
    private boolean _locked = false;

    private EndpointStatisticsRegistry _endpointStatisticsRegistry;
    private PolicyViewImpl _policyView;
    private StepwiseSelectionFacilities _stepwiseFacilities;

    private AssertionsMetadata _assertionsMetadata;

    private static final Translations TLNS =
        CoreGlobalization.getTranslations();

    /**
     * Requires setSubsystemBuilder to have run first, because the builder field is null until
     * then.
     */
    public void close() {
        _subsystemBuilder.destroy();
    }

    // mechanistic wiring
    // -----

    public synchronized void setSubsystemBuilder(SubsystemBuilder builder) {
        // This setter skips checkUnlocked, so it can run again after locking and replace the
        // builder.
        _subsystemBuilder = builder;
        // Set after the builder is stored, so any call to another setter after this point fails.
        _locked = true;
    }

    /**
     * Returns null until the matching setter has run, and the same holds for every getter here.
     */
    public EndpointSelector getEndpointSelector() {
        return _endpointSelector;
    }

    /**
     * Synchronized on the same monitor as checkUnlocked and setSubsystemBuilder, so the lock check
     * and the assignment happen together and cannot interleave with locking.
     */
    public synchronized void setEndpointSelector(EndpointSelector selector) {
        checkUnlocked();
        _endpointSelector = selector;
    }

    public EndpointSelector getDesignTimeEndpointSelector() {
        return _designTimeEndpointSelector;
    }

    public synchronized void setDesignTimeEndpointSelector(EndpointSelector selector) {
        checkUnlocked();
        _designTimeEndpointSelector = selector;
    }

    public ContextManager getContextManager() {
        return _contextManager;
    }

    public synchronized void setContextManager(ContextManager contextManager) {
        checkUnlocked();
        _contextManager = contextManager;
    }

    public PolicyManager getPolicyManager() {
        return _policyManager;
    }

    public synchronized void setPolicyManager(PolicyManager policyManager) {
        checkUnlocked();
        _policyManager = policyManager;
    }

    public CacheMBean getEndpointCache() {
        return _endpointCache;
    }

    public synchronized void setEndpointCache(CacheMBean endpointCache) {
        checkUnlocked();
        _endpointCache = endpointCache;
    }

    public CacheMBean getResultCache() {
        return _resultCache;
    }

    public synchronized void setResultCache(CacheMBean resultCache) {
        checkUnlocked();
        _resultCache = resultCache;
    }

    public CacheMBean getSubscriptionCache() {
        return _subscriptionCache;
    }

    public synchronized void setSubscriptionCache(CacheMBean subscriptionCache) {
        checkUnlocked();
        _subscriptionCache = subscriptionCache;
    }

    public EngineConfigMBean getEngineConfiguration() {
        return _engineConfiguration;
    }

    public synchronized void setEngineConfiguration(EngineConfigMBean engineConfiguration) {
        checkUnlocked();
        _engineConfiguration = engineConfiguration;
    }

    // interface to JMX state
    // -----

    public EndpointStatisticsRegistry getEndpointStatisticsRegistry() {
        return _endpointStatisticsRegistry;
    }

    public synchronized void setEndpointStatisticsRegistry(EndpointStatisticsRegistry registry) {
        checkUnlocked();
        _endpointStatisticsRegistry = registry;
    }

    public synchronized void setPolicyView(PolicyViewImpl policyView) {
        checkUnlocked();
        _policyView = policyView;
    }

    public PolicyViewImpl getPolicyView() {
        return _policyView;
    }

    public synchronized void setStepwiseSelectionFacilities(StepwiseSelectionFacilities ssf) {
        checkUnlocked();
        _stepwiseFacilities = ssf;
    }

    public StepwiseSelectionFacilities getStepwiseSelectionFacilities() {
        return _stepwiseFacilities;
    }

    /**
     * The assertion metadata follows the same wiring rule: it can be set only before locking and
     * read at any time through the getter.
     */
    public synchronized void setAssertionsMetadata(AssertionsMetadata assertionsMetadata)
    {
        checkUnlocked();
        _assertionsMetadata = assertionsMetadata;
    }

    public AssertionsMetadata getAssertionsMetadata()
    {
        return _assertionsMetadata;
    }

    // implementation
    // -----

    private synchronized void checkUnlocked() {
        // A setter call after locking fails with an IllegalStateException carrying the localized
        // core.spring.object-locked message, and the field keeps its old value.
        if (_locked) {
            String msg = TLNS.getMLMessage(
                "core.spring.object-locked").toString(); //$NON-NLS-1$
            throw new IllegalStateException(msg);
        }
    }
}
