package com.ibm.ws.fabric.da.api;

import com.ibm.websphere.fabric.da.CompositePolicy;
import com.ibm.websphere.fabric.da.InvocationSummary;
import com.ibm.websphere.fabric.da.types.PropertyMap;

import java.io.Serializable;

/**
 * A request leaves the dynamic assembler: how the invocation went, the step it ended at, and what
 * its context hands back to the requester's context.
 */
public class ExitJob implements Serializable {

    private static final long serialVersionUID = 1L;

    private Serializable _contextId;
    private Serializable _parentContextId;
    private PropertyMap _parentContextUpdates;
    private boolean _policyUsedByContainer;
    private boolean _async;
    private InvocationSummary _invocationSummary;
    private CompositePolicy _selectionPolicy;
    private CompositePolicy _propagationPolicy;
    private ValidAssemblySteps _lastStep;
    private String _errorMsg;

    public Serializable getContextId() {
        return _contextId;
    }

    public void setContextId(Serializable contextId) {
        _contextId = contextId;
    }

    public Serializable getParentContextId() {
        return _parentContextId;
    }

    public void setParentContextId(Serializable parentContextId) {
        _parentContextId = parentContextId;
    }

    /**
     * @return the properties the response listeners set on the requester's context, or null
     */
    public PropertyMap getParentContextUpdates() {
        return _parentContextUpdates;
    }

    public void setParentContextUpdates(PropertyMap parentContextUpdates) {
        _parentContextUpdates = parentContextUpdates;
    }

    /**
     * The container used the selection policy after the invocation (listeners, events).
     */
    public void markPolicyUsedByContainer() {
        _policyUsedByContainer = true;
    }

    public boolean isPolicyUsedByContainer() {
        return _policyUsedByContainer;
    }

    /**
     * @return whether the response comes later (a call with a callback), so the request's context
     *   stays open
     */
    public boolean isAsync() {
        return _async;
    }

    public void setAsync(boolean async) {
        _async = async;
    }

    public InvocationSummary getInvocationSummary() {
        return _invocationSummary;
    }

    public void setInvocationSummary(InvocationSummary invocationSummary) {
        _invocationSummary = invocationSummary;
    }

    public CompositePolicy getSelectionPolicy() {
        return _selectionPolicy;
    }

    public void setSelectionPolicy(CompositePolicy selectionPolicy) {
        _selectionPolicy = selectionPolicy;
    }

    public CompositePolicy getPropagationPolicy() {
        return _propagationPolicy;
    }

    public void setPropagationPolicy(CompositePolicy propagationPolicy) {
        _propagationPolicy = propagationPolicy;
    }

    /**
     * @return the step the request ended at; EXIT when it went through
     */
    public ValidAssemblySteps getLastStep() {
        return _lastStep;
    }

    public void setLastStep(ValidAssemblySteps lastStep) {
        _lastStep = lastStep;
    }

    public String getErrorMsg() {
        return _errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        _errorMsg = errorMsg;
    }
}
