/*
 * Drives one simulated request through the local dynamic assembler, one method per assembly step.
 * It keeps the context id, the latest selection progress and, once a step fails, that step and its
 * message. Entry must run first, since every later step addresses the context by the id it
 * records. Registering the selection offers the candidates left in the previous step's progress.
 * Each failing step throws BaseFailure, and uponExit then passes the recorded step and message to
 * the assembler.
 */
package com.ibm.ws.fabric.da.simulation;

import com.ibm.websphere.fabric.da.ContextException;
import com.ibm.websphere.fabric.da.types.Moment;
import com.ibm.ws.fabric.da.api.BuildPolicyJob;
import com.ibm.ws.fabric.da.api.CreateContextJob;
import com.ibm.ws.fabric.da.api.ExitJob;
import com.ibm.ws.fabric.da.api.FailureReport;
import com.ibm.ws.fabric.da.api.FindCandidatesJob;
import com.ibm.ws.fabric.da.api.PluginSettings;
import com.ibm.ws.fabric.da.api.RegisterSelectionJob;
import com.ibm.ws.fabric.da.api.SelectionProgress;
import com.ibm.ws.fabric.da.api.ValidAssemblySteps;
import com.ibm.ws.fabric.da.local.LocalDynamicAssembler;

import java.io.Serializable;

/**
 * One simulated request through the dynamic assembler, step by step, as the container would make
 * it for the request's SCA entry point. A step that fails ends the interaction with a
 * {@link BaseFailure} carrying the failure's message; the exit then reports that step.
 */
class DaInteraction {

    private final LocalDynamicAssembler _assembler;
    private final PluginSettings _settings;
    private final SimulationRequest _request;
    private Serializable _contextId;
    private SelectionProgress _progress;
    /**
     * Stays EXIT with a null message when no step failed, so an exit after no failure reports EXIT
     * and no error message.
     */
    private ValidAssemblySteps _lastStep = ValidAssemblySteps.EXIT;
    private String _errorMsg;

    DaInteraction(LocalDynamicAssembler assembler, PluginSettings settings, SimulationRequest request) {
        _assembler = assembler;
        _settings = settings;
        _request = request;
    }

    /**
     * @return the id of the request's context, once it entered
     */
    Serializable getContextId() {
        return _contextId;
    }

    void doUponEntry() {
        CreateContextJob job = new CreateContextJob();
        if (_request.getModuleName() != null) {
            job.setComponentUri("sca://" + _request.getModuleName() + "/" + _request.getComponentName());
        }
        job.setInterfaceName(_request.getInterfaceName());
        job.setOperationName(_request.getOperationName());
        job.setExportName(_request.getExportName());
        job.setPluginSettings(_settings);
        try {
            _progress = _assembler.uponEntry(job);
        } catch (ContextException e) {
            throw failure(ValidAssemblySteps.ENTRY, e.getMessage());
        }
        // The id is taken before the report is checked, so the exit can still address the context
        // even when entry reports a failure. When uponEntry throws, the id stays null.
        _contextId = _progress.getInvocationContextId();
        check(ValidAssemblySteps.ENTRY);
    }

    void doSetContextProperties() {
        // This call returns no progress, so only its exception marks a failure.
        try {
            _assembler.setContextProperties(_contextId, _request.getContextPropertyMap());
        } catch (ContextException e) {
            throw failure(ValidAssemblySteps.EXTRACT_CONTEXT, e.getMessage());
        }
    }

    void doBuildPolicy() {
        BuildPolicyJob job = new BuildPolicyJob();
        job.setContextId(_contextId);
        job.setMomentOfInterest(Moment.promote(_request.getInvocationMoment()));
        job.setPortType(_request.getInterfaceName());
        job.setOperationName(_request.getOperationName());
        try {
            _progress = _assembler.buildPolicy(job);
        } catch (ContextException e) {
            throw failure(ValidAssemblySteps.BUILD_POLICY, e.getMessage());
        }
        check(ValidAssemblySteps.BUILD_POLICY);
    }

    void doFindCandidates() {
        FindCandidatesJob job = new FindCandidatesJob();
        job.setContextId(_contextId);
        try {
            _progress = _assembler.findCandidates(job);
        } catch (ContextException e) {
            throw failure(ValidAssemblySteps.FIND_CANDIDATES, e.getMessage());
        }
        check(ValidAssemblySteps.FIND_CANDIDATES);
    }

    void doRegisterSelection() {
        RegisterSelectionJob job = new RegisterSelectionJob();
        job.setContextId(_contextId);
        // Candidates come from the progress that findCandidates left, so that step must have run
        // just before.
        job.setFilteredCandidates(_progress.getEndpointCandidates());
        _progress = _assembler.registerSelection(job);
        check(ValidAssemblySteps.SELECT_ENDPOINT);
    }

    /**
     * Completes the request's context and has its report issued, with the step it ended at.
     */
    void doUponExit() {
        ExitJob job = new ExitJob();
        job.setContextId(_contextId);
        job.setLastStep(_lastStep);
        job.setErrorMsg(_errorMsg);
        try {
            _assembler.uponExit(job);
        } catch (ContextException e) {
            // A failure here leaves the recorded step and message as they were.
            throw new BaseFailure(e.getMessage());
        }
    }

    private void check(ValidAssemblySteps step) {
        FailureReport report = _progress.getFailureReport();
        if (report != null) {
            // The end-user message is preferred; the admin message is used only when the end-user
            // one is null.
            throw failure(step, report.getEndUserMessage() != null
                ? report.getEndUserMessage() : report.getAdminMessage());
        }
    }

    private BaseFailure failure(ValidAssemblySteps step, String message) {
        // Recording before returning lets the caller throw the result while the exit still knows
        // where the run stopped.
        _lastStep = step;
        _errorMsg = message;
        return new BaseFailure(message);
    }
}
