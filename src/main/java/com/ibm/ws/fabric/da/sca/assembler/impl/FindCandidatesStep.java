package com.ibm.ws.fabric.da.sca.assembler.impl;

import com.ibm.websphere.fabric.da.ContextException;
import com.ibm.ws.fabric.da.api.FindCandidatesJob;
import com.ibm.ws.fabric.da.api.SelectionProgress;
import com.ibm.ws.fabric.da.api.ValidAssemblySteps;
import com.ibm.ws.fabric.da.sca.assembler.AssemblyFacilities;

/**
 * Asks the server for the endpoints that meet the selection policy, once the policy guards let
 * the request through.
 */
class FindCandidatesStep extends DynamicAssemblyStep {

    @Override
    void performStep(AssemblyFacilities facilities, AssemblyState state) {
        FindCandidatesJob job = new FindCandidatesJob();
        job.setContextId(state.getInvocationContextId());
        try {
            SelectionProgress progress = facilities.getServer().findCandidates(job);
            state.recordProgress(progress);
        } catch (ContextException e) {
            // handleLostContext always throws.
            handleLostContext(e);
        } finally {
            filterAndFireEvents(facilities, state);
        }
    }

    @Override
    ValidAssemblySteps getNextStep(AssemblyState state) {
        // The server may have gone on to select the endpoint itself.
        if (state.hasFailure()) {
            return ValidAssemblySteps.ENDPOINT_NOT_FOUND;
        } else if (state.hasSelectedEndpoint()) {
            return ValidAssemblySteps.INVOKE;
        }
        return ValidAssemblySteps.FILTER_CANDIDATES;
    }
}
