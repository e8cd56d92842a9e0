/*
 * Chooses endpoints for a request context. It reads the interface name, looks up the endpoints for
 * that interface, narrows them by environment and reports them as candidates to a probe. It then
 * builds a policy context and passes that context, the probe and the candidates to the inherited
 * selectEndpoints overload. Both setters must be called before use, because the builder and the
 * lookup are used without null checks.
 */
package com.galvofen.wsf.engine.mediation.impl;

import com.ibm.ws.fabric.engine.core.g11n.CoreGlobalization;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.galvofen.wsf.engine.context.Context;
import com.galvofen.wsf.engine.context.ContextException;
import com.galvofen.wsf.engine.context.InvalidContextException;
import com.galvofen.wsf.engine.context.impl.PolicyContextBuilder;
import com.galvofen.wsf.engine.mediation.EndpointNotFoundException;
import com.galvofen.wsf.engine.mediation.EndpointSelection;
import com.galvofen.wsf.engine.mediation.EndpointSelectionRequest;
import com.galvofen.wsf.model.service.IEndpoint;

import java.util.Collection;

import javax.xml.namespace.QName;

public class PolicyBasedEndpointSelector extends BaseEndpointSelector {
    private PolicyContextBuilder _contextBuilder;
    private static final Translations TLNS = CoreGlobalization.getTranslations();
    private EndpointCandidateLookup _endpointLookup;

    public void setPolicyContextBuilder(PolicyContextBuilder builder) {
        _contextBuilder = builder;
    }

    public void setEndpointLookup(EndpointCandidateLookup endpointLookup) {
        _endpointLookup = endpointLookup;
    }

    public EndpointSelection selectEndpoints(Context ctx, Collection listeners)
            throws EndpointNotFoundException, InvalidContextException {

        EndpointSelectionRequest job = new ContextUsage(ctx);
        String interfaceName = job.getInterfaceName();

        // This check runs before a probe exists, so a missing interface name throws
        // InvalidContextException with no computation attached.
        if (interfaceName == null) {
            String msg = TLNS.getMLMessage("core.mediation.context-missing-interface-name").toString();
            throw new InvalidContextException(ctx, msg);
        }

        EndpointSelectionProbe probe = createProbe(ctx, listeners);
        // Timing starts here, so the lookup and environment filtering count toward the selection
        // time.
        probe.reportStartedSelectingEndpoint();

        QName interfaceQN = toInterfaceQN(interfaceName);

        Collection<IEndpoint> interfaceMatches = _endpointLookup.findEndpointsForInterface(interfaceQN);
		Collection<IEndpoint> environmentMatches = filterByEnvironment(interfaceMatches, job);
        // Only the environment-filtered endpoints are reported as candidates, not every endpoint
        // matching the interface.
        probe.reportCandidateEndpoints(environmentMatches);
		
		// A ContextException from building the policy context or from the delegated selection
		// becomes EndpointNotFoundException. Finish is reported first so that the attached
		// computation has both timestamps.
		try {
			Context policyCtx = _contextBuilder.buildPolicyContext(ctx);
			return selectEndpoints(policyCtx, probe, environmentMatches);
		} catch (ContextException ex) {
			probe.reportFinishedSelectingEndpoint();
			throw new EndpointNotFoundException(ex, probe.toComputation());
		}
	}
}
