/*
 * Builds, once when the class loads, a read-only table from each assembly step name to the single
 * stateless object that performs it. EXIT is kept both as a field and in the table, so both
 * lookups reach one object.
 */
package com.ibm.ws.fabric.da.sca.assembler.impl;

import com.ibm.ws.fabric.da.api.ValidAssemblySteps;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * The step object that performs each assembly step. Steps keep no state of their own, so one of
 * each serves every assembly.
 */
final class AssemblySteps {

    /** The last step: the assembly loop stops when it reaches it. */
    static final DynamicAssemblyStep EXIT = new ExitStep();

    /**
     * Static fields initialize in textual order, so EXIT must stay declared above this field.
     * Otherwise createSteps would store null for EXIT. Looking up a name not put below returns
     * null.
     */
    static final Map<ValidAssemblySteps, DynamicAssemblyStep> ENUM_TO_STEP = createSteps();

    private AssemblySteps() {
    }

    private static Map<ValidAssemblySteps, DynamicAssemblyStep> createSteps() {
        // EnumMap keeps its entries in the enum's declaration order, not in the order of the puts
        // below.
        Map<ValidAssemblySteps, DynamicAssemblyStep> steps =
            new EnumMap<ValidAssemblySteps, DynamicAssemblyStep>(ValidAssemblySteps.class);
        steps.put(ValidAssemblySteps.ENTRY, new EntryStep());
        steps.put(ValidAssemblySteps.EXTRACT_CONTEXT, new ExtractContextStep());
        steps.put(ValidAssemblySteps.BUILD_POLICY, new BuildPolicyStep());
        steps.put(ValidAssemblySteps.POLICY_GUARD, new PolicyGuardStep());
        steps.put(ValidAssemblySteps.FIND_CANDIDATES, new FindCandidatesStep());
        steps.put(ValidAssemblySteps.FILTER_CANDIDATES, new FilterCandidatesStep());
        steps.put(ValidAssemblySteps.SELECT_ENDPOINT, new SelectEndpointStep());
        steps.put(ValidAssemblySteps.INVOKE, new InvokeStep());
        steps.put(ValidAssemblySteps.CALL_RESPONSE_LISTENERS, new ResponseListenerStep());
        steps.put(ValidAssemblySteps.FIRE_LEGACY_EVENT, new LegacyEventStep());
        steps.put(ValidAssemblySteps.CALL_EVENT_LISTENERS, new EventListenerStep());
        steps.put(ValidAssemblySteps.ENDPOINT_NOT_FOUND, new EndpointNotFoundStep());
        steps.put(ValidAssemblySteps.HANDLE_FAILURE, new HandleFailureStep());
        // The shared EXIT instance goes in, not a new ExitStep, so the field and the table hold
        // the same object.
        steps.put(ValidAssemblySteps.EXIT, EXIT);
        return Collections.unmodifiableMap(steps);
    }
}
