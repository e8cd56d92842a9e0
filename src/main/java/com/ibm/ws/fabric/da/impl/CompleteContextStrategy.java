package com.ibm.ws.fabric.da.impl;

import com.ibm.websphere.fabric.da.ContextException;
import com.ibm.ws.fabric.da.api.ExitJob;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Completes the context of a request that leaves the dynamic assembler: hands the properties the
 * response listeners set back to the requester's context, then completes the request's context;
 * a request whose response comes later keeps its context, with the policies it was selected
 * with, for the response.
 */
class CompleteContextStrategy {

    private final DaContextManagerImpl _contextManager;
    private final ExitJob _job;

    CompleteContextStrategy(DaContextManagerImpl contextManager, ExitJob job) {
        _contextManager = contextManager;
        _job = job;
    }

    void execute() throws ContextException {
        if (_job.getParentContextId() != null && _job.getParentContextUpdates() != null) {
            _contextManager.setContextProperties(_job.getParentContextId(), _job.getParentContextUpdates());
        }
        if (_job.isAsync()) {
            Map<Serializable, Serializable> policies = new HashMap<Serializable, Serializable>();
            if (_job.getSelectionPolicy() != null) {
                policies.put(DaContextManagerImpl.SELECTION_POLICY_KEY, _job.getSelectionPolicy());
            }
            if (_job.getPropagationPolicy() != null) {
                policies.put(DaContextManagerImpl.PROPAGATED_POLICY_KEY, _job.getPropagationPolicy());
            }
            _contextManager.setContextAttachments(_job.getContextId(), policies);
        } else {
            _contextManager.completeContext(_job.getContextId());
        }
    }
}
