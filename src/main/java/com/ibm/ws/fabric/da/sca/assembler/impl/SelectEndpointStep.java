/*
 * Registers the current endpoint candidates with the server for selection under the invocation's
 * context id, records the returned progress in the state, and then filters and fires events. The
 * next step is ENDPOINT_NOT_FOUND when the state reports a failure, otherwise INVOKE.
 */
package com.ibm.ws.fabric.da.sca.assembler.impl;

import com.ibm.ws.fabric.da.api.RegisterSelectionJob;
import com.ibm.ws.fabric.da.api.SelectionProgress;
import com.ibm.ws.fabric.da.api.ValidAssemblySteps;
import com.ibm.ws.fabric.da.sca.assembler.AssemblyFacilities;

class SelectEndpointStep extends DynamicAssemblyStep {
    @Override
    void performStep(AssemblyFacilities facilities, AssemblyState state) {
        RegisterSelectionJob job = new RegisterSelectionJob();
        job.setContextId(state.getInvocationContextId());
        job.setFilteredCandidates(state.getEndpointCandidates());
        SelectionProgress progress = facilities.getServer().registerSelection(job);
        state.recordProgress(progress);
        filterAndFireEvents(facilities, state);
    }

    @Override
    ValidAssemblySteps getNextStep(AssemblyState state) {
        // Checks the failure status after the progress was recorded in performStep.
        if (state.hasFailure()) {
            return ValidAssemblySteps.ENDPOINT_NOT_FOUND;
        }
        return ValidAssemblySteps.INVOKE;
    }
}
