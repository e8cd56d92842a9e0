package com.ibm.ws.fabric.da.sca.assembler.impl;

import com.ibm.ws.fabric.da.api.ValidAssemblySteps;
import com.ibm.ws.fabric.da.sca.assembler.AssemblyFacilities;
import com.ibm.ws.fabric.da.sca.assembler.FailureDuringAssembly;

/**
 * Ends an assembly that failed: the failure report recorded on the state goes to the assembler,
 * which answers the caller with its end-user message.
 */
class HandleFailureStep extends DynamicAssemblyStep {

    @Override
    void performStep(AssemblyFacilities facilities, AssemblyState state) {
        throw new FailureDuringAssembly(state.getFailureReport());
    }

    @Override
    ValidAssemblySteps getNextStep(AssemblyState state) {
        return ValidAssemblySteps.EXIT;
    }
}
