/*
 * Asks the server to build a policy for the invocation context, merges the returned progress into
 * the shared AssemblyState and picks the next step from what has been recorded.
 */
package com.ibm.ws.fabric.da.sca.assembler.impl;

import com.ibm.websphere.fabric.da.ContextException;
import com.ibm.websphere.fabric.da.types.Moment;
import com.ibm.ws.fabric.da.api.BuildPolicyJob;
import com.ibm.ws.fabric.da.api.SelectionProgress;
import com.ibm.ws.fabric.da.api.ValidAssemblySteps;
import com.ibm.ws.fabric.da.sca.assembler.AssemblyFacilities;

class BuildPolicyStep extends DynamicAssemblyStep {

    @Override
    void performStep(AssemblyFacilities facilities, AssemblyState state) {

        BuildPolicyJob job = new BuildPolicyJob();
        job.setContextId(state.getInvocationContextId());
        job.setMomentOfInterest(new Moment());
        job.setPortType(state.getPortType());
        job.setOperationName(state.getOperationName());
        job.setComponent(state.getVersionlessComponentUri());

        try {
            SelectionProgress progress = facilities.getServer().buildPolicy(job);
            state.recordProgress(progress);
        } catch (ContextException e) {
            handleLostContext(e);
            return;
        } finally {
            // Runs even when handleLostContext throws, so the events queued so far are filtered by
            // policy on every path.
            filterAndFireEvents(facilities, state);
        }

    }
    
    @Override
    ValidAssemblySteps getNextStep(AssemblyState state) {
        // A failure report outranks an endpoint or a candidate list, and recordProgress keeps
        // earlier values for any field the server left null.
        if (state.hasFailure()) {
            return ValidAssemblySteps.ENDPOINT_NOT_FOUND;
        } else if (state.hasSelectedEndpoint()) {
            return ValidAssemblySteps.INVOKE;
        } else if (state.hasCandidateList()) {
            return ValidAssemblySteps.FILTER_CANDIDATES;
        } else {
            return ValidAssemblySteps.POLICY_GUARD;
        }
    }


}
