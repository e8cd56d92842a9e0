/*
 * Builds a Policy for a Context. DynamicPortionBuilder first resolves dynamic coordinates from the
 * host, the configured dimensions and the context. These are converted to HubPolicyCoordinates and
 * composed by the business or technical policy composer at the portion's moment, and the result is
 * wrapped as a HubCompositePolicy. The host, dimensions and subsystem arrive through setters and
 * are read by buildPolicy. A recording probe is used only when the context's debug flag is set;
 * otherwise a shared no-op probe is used.
 */
package com.galvofen.wsf.engine.policy.impl;

import com.ibm.websphere.fabric.policy.ComputePolicyJob;
import com.ibm.websphere.fabric.policy.PolicyComposer;
import com.ibm.websphere.fabric.types.CompositePolicy;
import com.ibm.websphere.fabric.types.Moment;
import com.ibm.ws.fabric.policy.host.PolicyQuerySupport;
import com.ibm.ws.fabric.policy.spring.PolicySubsystem;
import com.galvofen.wsf.engine.context.Context;
import com.galvofen.wsf.engine.context.InvalidContextException;
import com.galvofen.wsf.engine.policy.Policy;
import com.galvofen.wsf.engine.policy.PolicyException;
import com.galvofen.wsf.engine.policy.PolicyManager;

/**
 * Service used to generate {@link Policy} instances.
 */
public final class PolicyManagerImpl implements PolicyManager {

    /**
     * The no-op probe holds no state, so a single instance serves every call.
     */
    private static final PolicyBuilderProbe NULL_PROBE = new NullPolicyBuilderProbe();
    
    /**
     * Volatile, so a host set by one thread is visible to threads building policies.
     */
    private volatile PolicyManagerHost _host;
    
    /**
     * Stays null until setDirectContextDimensions is called.
     */
    private volatile SystemOfDimensions _dimensions = null;

    private PolicySubsystem _policySubsystem;
    
    /**
     * Construct an instance of the {@link PolicyManager} service.
     */
    public PolicyManagerImpl() {
    }

    public Policy buildPolicy(final Context context) throws InvalidContextException,
                                               PolicyException {
        
        // A debug probe is created fresh for each call, so timings and policy ids from different
        // builds never mix.
        final PolicyBuilderProbe probe = createProbe(context);
        probe.reportStartedBuildingPolicy();
        probe.reportPolicyContext(context);
        
        final DynamicPortion dynamic = new DynamicPortionBuilder(_host, _dimensions, context).build();
        
        final CompositePolicy composed = usePolicyComposer(dynamic);
        // Reached only if composition succeeds; the recorded build time excludes adapting the
        // result.
        probe.reportFinishedBuildingPolicy();
        final HubCompositePolicy adapted = new HubCompositePolicy(composed, context, probe);
        return adapted.asHubPolicy();
    }

	private CompositePolicy usePolicyComposer(final DynamicPortion dynamic) throws PolicyException {
		final HubPolicyCoordinates policyCoordinates = new HubPolicyCoordinates(dynamic, _host);
        final ComputePolicyJob computePolicyJob = new ComputePolicyJob();
        computePolicyJob.setPolicyCoordinates(policyCoordinates);
        // The moment comes from the dynamic portion, not from the current time.
        computePolicyJob.setPolicyMoment(new Moment(dynamic.getPolicyMoment()));
        final PolicyComposer policyComposer = useBusinessPolicyCloud(dynamic)
            ? _policySubsystem.getBusinessPolicyComposer()
            : _policySubsystem.getTechincalPolicyComposer();
        try {
            return policyComposer.computePolicy(computePolicyJob);
        } catch (final com.ibm.websphere.fabric.policy.PolicyException e) {
            // A conflict is rethrown as this package's AssertionConflictException, carrying the
            // two conflicting assertions; any other composer failure as a PolicyException.
            if (!(e instanceof com.ibm.ws.fabric.policy.compose.AssertionConflictException)) {
                // The composer's exception is kept as the cause.
                throw new PolicyException(e.getMessage(), e);
            }
            final com.ibm.ws.fabric.policy.compose.AssertionConflictException finerException =
                (com.ibm.ws.fabric.policy.compose.AssertionConflictException)e;
			throw new AssertionConflictException(finerException.getFirstAssertion(), finerException.getSecondAssertion());
        }
	}

	private boolean useBusinessPolicyCloud(final DynamicPortion dynamic) {
        // Only a value exactly equal to the BUSINESS enum name selects the business composer; any
        // other value selects the technical one.
        final String policyCloudType = dynamic.getSourceContext().getStringProperty("policyCloudType");
        return PolicyQuerySupport.PolicyCloud.BUSINESS.name().equals(policyCloudType);
    }

    private PolicyBuilderProbe createProbe(final Context context) {
        if (context.getBooleanProperty("http://www.webifysolutions.com/context/debug")){
            return new PolicyBuilderProbe();
        }
        return NULL_PROBE;
    }

    public void setPolicyManagerHost(final PolicyManagerHost view) {
        _host = view;
    }

    protected PolicyManagerHost getPolicyManagerHost() {
        return _host;
    }

	/**
	 * Each call replaces the dimension system with a new one built from the list.
	 */
	public void setDirectContextDimensions(final ContextDimensionList list) {
		_dimensions = new SystemOfDimensions(list);
	}
	
    public void setPolicySubsystem(final PolicySubsystem policySubsystem) {
        this._policySubsystem = policySubsystem;
    }
}
