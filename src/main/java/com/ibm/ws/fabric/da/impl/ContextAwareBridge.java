package com.ibm.ws.fabric.da.impl;

import com.ibm.websphere.fabric.da.CompositePolicy;
import com.ibm.websphere.fabric.da.ContextException;
import com.ibm.ws.fabric.da.report.ReportArchiver;
import com.ibm.ws.fabric.policy.spring.PolicySubsystem;
import com.galvofen.wsf.engine.context.Context;
import com.galvofen.wsf.engine.jmx.CacheMBean;
import com.galvofen.wsf.engine.mediation.StepwiseSelectionFacilities;
import com.galvofen.wsf.engine.policy.Policy;
import com.galvofen.wsf.engine.spring.EngineSubsystem;

/**
 * Base of the dynamic assembler's modules: the collaborators they share (the context manager, the
 * registry of computations in progress, the engine, the catalog view, the report archiver), as
 * the subsystem's beans wire them.
 */
public abstract class ContextAwareBridge {

    private DaContextManagerImpl _contextManager;
    private ComputationRegistry _registry;
    private EngineSubsystem _engine;
    private PolicySubsystem _policySubsystem;
    private ContextView _contextView;
    private DaAssertionsMetadata _assertionsMetadata;
    private ReportArchiver _reportArchiver;

    DaContextManagerImpl useContextManager() {
        return _contextManager;
    }

    ComputationRegistry useRegistry() {
        return _registry;
    }

    EngineSubsystem useEngine() {
        return _engine;
    }

    StepwiseSelectionFacilities useFacilities() {
        return _engine.getStepwiseSelectionFacilities();
    }

    PolicySubsystem usePolicySubsystem() {
        return _policySubsystem;
    }

    ContextView useContextView() {
        return _contextView;
    }

    CacheMBean useAssertionsMetadata() {
        return _assertionsMetadata;
    }

    public ReportArchiver getReportArchiver() {
        return _reportArchiver;
    }

    /**
     * @return the engine context the computation's policy is built for
     * @throws ContextException when the context was not brought into policy form
     */
    Context getPolicyContext(ComputationBridge bridge) throws ContextException {
        Context context = bridge.getPolicyContext();
        if (context == null) {
            throw new ContextException("No policy context for " + bridge.getInvocationContextId());
        }
        return context;
    }

    /**
     * @return the engine policy as the dynamic assembler hands it on, or null for null
     */
    CompositePolicy asCompositePolicy(Policy policy) {
        return policy == null ? null : new EngineCompositePolicy(policy);
    }

    public void setContextManager(DaContextManagerImpl contextManager) {
        _contextManager = contextManager;
    }

    public void setComputationRegistry(ComputationRegistry registry) {
        _registry = registry;
    }

    public void setEngineSubsystem(EngineSubsystem engine) {
        _engine = engine;
    }

    public void setPolicySubsystem(PolicySubsystem policySubsystem) {
        _policySubsystem = policySubsystem;
    }

    public void setContextView(ContextView contextView) {
        _contextView = contextView;
    }

    public void setAssertionsMetadata(DaAssertionsMetadata assertionsMetadata) {
        _assertionsMetadata = assertionsMetadata;
    }

    public void setReportArchiver(ReportArchiver reportArchiver) {
        _reportArchiver = reportArchiver;
    }
}
