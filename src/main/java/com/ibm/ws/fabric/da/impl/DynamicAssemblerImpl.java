package com.ibm.ws.fabric.da.impl;

import com.ibm.websphere.fabric.da.CompositePolicy;
import com.ibm.websphere.fabric.da.ContextException;
import com.ibm.websphere.fabric.da.InvocationSummary;
import com.ibm.websphere.fabric.da.PolicyAssertion;
import com.ibm.websphere.fabric.da.types.PropertyMap;
import com.ibm.websphere.fabric.types.Context;
import com.ibm.ws.fabric.da.api.BuildPolicyJob;
import com.ibm.ws.fabric.da.api.CreateContextJob;
import com.ibm.ws.fabric.da.api.ExitJob;
import com.ibm.ws.fabric.da.api.FailureReport;
import com.ibm.ws.fabric.da.api.FindCandidatesJob;
import com.ibm.ws.fabric.da.api.RegisterSelectionJob;
import com.ibm.ws.fabric.da.api.SelectionProgress;
import com.ibm.ws.fabric.da.api.ValidAssemblySteps;
import com.ibm.ws.fabric.da.impl.g11n.DaImplGlobalization;
import com.ibm.ws.fabric.da.local.LocalDynamicAssembler;
import com.ibm.ws.fabric.da.report.BuildPolicyProbe;
import com.ibm.ws.fabric.da.report.ContextProbe;
import com.ibm.ws.fabric.da.report.DynamicSelectionProbe;
import com.ibm.ws.fabric.da.report.InvokeEndpointProbe;
import com.ibm.ws.fabric.da.report.ResultsProbe;
import com.ibm.ws.fabric.da.report.UpdateContextProbe;
import com.ibm.ws.fabric.da.sca.context.DaContextManager;
import com.ibm.ws.fabric.da.sca.context.Propagator;
import com.ibm.ws.fabric.da.sca.context.UpdateContextJob;
import com.ibm.ws.fabric.da.sca.stock.SelectionProgressImpl;
import com.ibm.ws.fabric.model.cba.IProcessVariation;
import com.ibm.ws.fabric.model.policy.PolicyOntology;
import com.ibm.ws.fabric.support.g11n.logging.Log;
import com.galvofen.wsf.engine.context.impl.AdaptingContextImpl;
import com.galvofen.wsf.engine.jmx.CacheMBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Drives one invocation through its assembly steps: entry, policy build, candidate search,
 * selection registration and exit. Each step looks up the invocation's ComputationBridge from the
 * registry by context id. Entry is held back while all caches are being flushed.
 */
public class DynamicAssemblerImpl extends ResultCachingBridge implements LocalDynamicAssembler, DaContextManager {

    private static final Log LOG = DaImplGlobalization.getLog(DynamicAssemblerImpl.class);

	private DaPolicyBuilderImpl _policyBuilder;
	private DaEndpointSelectorImpl _endpointSelector;

	/*
	 * The number of invocations that have started, but whose work is not complete.
	 */
	private final AtomicInteger _inProgressCounter = new AtomicInteger(0);
	
	/*
	 * Allow the enabling and disabling of the cache flush.
	 */
	private boolean _enabledFlush = true;

	/*
	 * Indicates if we are in the process of a cache flush.
	 */
	private volatile boolean _isFlushing = false;
	
	/*
	 * The monitor to lock.
	 */
	private final Object _monitor = new Object();
	
	/**
	 * A latch to countdown to 0 when a flush has been requested.
	 */
	private volatile CountDownLatch _flushInProgress;
	
	/*
	 * Whether or not flushes should happen.
	 */
	public void enableCacheFlush(boolean enable) {
		_enabledFlush = enable;
	}
	
	/**
	 * Every successful return from here must be matched by one uponExit call, which lowers the
	 * in-progress count raised here.
	 */
	public SelectionProgress uponEntry(CreateContextJob job) throws ContextException {
		
		/*
		 * We wait for a flush if there is one in progress in a while loop,
		 * so a spurious wake-up does not let us through.  If there is a flush
		 * in progress, then we don't increment our counter until the flush
		 * is complete.
		 */
		Thread currentThread = Thread.currentThread();
		synchronized (_monitor) {
			try {
				while (_isFlushing) {
					_monitor.wait();
				}
			} catch (InterruptedException e) {
				// An interrupt ends the wait early. The flag is restored so the caller can still
				// see it, and entry carries on.
				currentThread.interrupt();
			}
		}

		/*
		 * Check to see if we need to flush the cache because
		 * the content pack has changed
		 */
		ContextView cv = useContextView();
		// The flush runs before this invocation is counted, so the flush latch waits only for
		// invocations that entered earlier. The entering thread already holds no count, so it
		// cannot wait on itself.
		if (cv.hasChangedSinceLastPoll() && _enabledFlush) {
			flushAllCaches();
		}
		
		// If we are not blocked on flushing, then indicate we are starting. An entry that fails,
		// or ends without a context, gets no uponExit, so it is not counted.
		_inProgressCounter.getAndIncrement();
		boolean entered = false;
		try {
			SelectionProgress progress = beginContextAndReport(job);
			entered = null != progress.getInvocationContextId();
			return progress;
		} finally {
			if (!entered) {
				_inProgressCounter.getAndDecrement();
			}
		}
	}

	public Serializable createContext(Serializable parent) throws ContextException {
		return useContextManager().createContext(parent);
	}

	public void completeContext(Serializable contextId) throws ContextException {
		useContextManager().completeContext(contextId);
	}

	public PropertyMap getContextProperties(Serializable contextId) throws ContextException {
		return useContextManager().getContextProperties(contextId);
	}

	public void setContextProperties(Serializable contextId, PropertyMap map) throws ContextException {
		useContextManager().setContextProperties(contextId, map);
	}

	public Context getContext(final Serializable contextId, Serializable... contentKeys) throws ContextException {
		return useContextManager().getContext(contextId, contentKeys);
	}

	public void updateContext(Context modifiedContext) throws ContextException {
		useContextManager().updateContext(modifiedContext);
	}

	public void setContextAttachments(Serializable contextId, Map<Serializable, Serializable> attachments) throws ContextException {
		useContextManager().setContextAttachments(contextId, attachments);
	}

	public void setContextDuration(Serializable contextId, long durationInSeconds) throws ContextException {
		useContextManager().updateContextTimeout(contextId.toString(), durationInSeconds);
	}

	public void reloadCurrentContext(Propagator propagator) {
		useContextManager().reloadCurrentContext(propagator);
	}

	public Serializable getCurrentContextId() {
		return useContextManager().getCurrentContextId();
	}
	
	public void safeUpdate(UpdateContextJob updateContextJob) {
		useContextManager().safeUpdate(updateContextJob);
	}
	
	public void flushContextData(Propagator propagator) {
		useContextManager().flushContextData(propagator);
	}
	
	public CompositePolicy getAssociatedPolicy(Serializable contextId, String assertionType) throws ContextException {
		return useContextManager().getAssociatedPolicy(contextId, assertionType);
	}

	/**
	 * A CatalogOutdatedException yields a failure report on a new ComputationBridge that is not in
	 * the registry. No context probe is reported in that case.
	 */
	private SelectionProgress beginContextAndReport(CreateContextJob job) throws ContextException {
		
		SelectionProgress progress;
		try {
			progress = useContextManager().uponEntry(job);
		} catch (CatalogOutdatedException cox) {
			LOG.warn(cox.getMessage());

			ComputationBridge CB = new ComputationBridge();
			buildAndSetFailureReport(CB, cox);
			return CB.asSelectionProgress();
		}
		
		// The context manager's uponEntry must have registered a computation under this id,
		// because its probe is used right away.
		ComputationBridge computation = useRegistry().get(progress.getInvocationContextId());
		computation.setComponent(job.getComponentUri());
		computation.setOperationName(job.getOperationName());
		computation.setInterfaceName(job.getInterfaceName());
		ContextProbe probe = computation.getProbe().getContextProbe();
		probe.reportModuleInformation(ScaDetailsUtility.getComponentName(job.getComponentUri()), job.getInterfaceName(), job.getOperationName());
		probe.reportInitialContext(progress.getInvocationContext());
		
		if (LOG.isTraceEnabled()) {
			LOG.trace("contextJob.getExportName() = " + job.getExportName());
		}
		
		return progress;
	}

	private void updateContextReport(ComputationBridge computation) throws ContextException {
		
		ContextProbe contextProbe = computation.getProbe().getContextProbe();
		contextProbe.reportContextUpdatedByPlugins(useContextManager().inFlattenedForm(computation));
	}
	
	public SelectionProgress buildPolicy(BuildPolicyJob job) throws ContextException {
		
		LOG.debug("buildPolicy(...)");
		ComputationBridge computation = useRegistry().get(job.getContextId());

		BuildPolicyProbe probe = computation.getProbe().getBuildPolicyProbe();
		// The policy moment must be set first. The result cache checks entry validity against it,
		// and the failure path below relies on it.
		computation.setPolicyMoment(job.getMomentOfInterest());

		updateContextReport(computation);

		try {

			useContextManager().inPolicyContextForm(computation);

		} catch (ContextContentException mce) {

			probe.reportMissingContext(mce);
			LOG.warn(DaImplGlobalization.getString("da.impl.failed.to.provide.required.context"), mce);
			/*
			 * Since we are here we know that policy moment has been set, so if we merely returned
			 * a failure report as if it were a selection progress we won't break anything.
			 */
			buildAndSetFailureReport(computation, mce);
			return computation.asSelectionProgress();
		}

		// The cache is consulted before the build decision, so cached results are already in place
		// when shouldPerformBuildPolicy is asked.
		if (computation.shouldUseCache()) {
			fillInFromResultCache(computation);
		}

		if (computation.shouldPerformBuildPolicy()) {
			_policyBuilder.buildPolicy(computation);
			performDerivationsFromPolicy(computation);
		}

		probe.reportPolicyBuilt(computation.asSelectionProgress());

		BuiltInPluginRegistry registry = computation.getBuiltInPluginRegistry();
		registry.invokeBuiltInPolicyGuards(computation, job);

		// A single buildPolicy call may run on through candidate search and, from there, selection
		// registration.
		if (computation.shouldJumpToFindCandidates()) {
			findCandidatesInternal(computation);
		}

		return computation.asSelectionProgress();
	}

	private void performDerivationsFromPolicy(ComputationBridge computation) {
		/*
		 * Only a single process variation assertion is effectively supported here:
		 * if the policy holds several, the last one wins.
		 */
		
		CompositePolicy policy = computation.asSelectionProgress().getSelectionPolicy();
		// This runs before the null check, so it also receives a null policy.
		computation.setContextUpdates(ContextUpdates.prescribedByPolicy(policy));
		
		// The policy might be null.
		if (policy != null) {
		
			Iterable<PolicyAssertion> assForType = policy.getAssertionsForType(PolicyOntology.Classes.PROCESS_VARIATION_ASSERTION_CURI.toString());
			for (PolicyAssertion assertion : assForType) {
				PropertyMap properties = assertion.getInstanceProperties();
				String variationId = properties.getProperty(PolicyOntology.Properties.ASSERTED_VARIATION_CURI.toString()).getValue();
				computation.setProcessVariationID(variationId);
				
				// look up the variation name in the content pack
				ContextView contextView = useContextView();
				// Each assertion triggers its own content pack lookup for the variation label.
				IProcessVariation pv = contextView.getProcessVariation(variationId);
				computation.setProcessVariationName(null == pv ? null : pv.getLabel());
			}
		}
	}

	private void buildAndSetFailureReport(ComputationBridge computation, Exception e) {
		
		FailureReport fr = new FailureReport();
		// Admin and end-user texts are the same exception message, which may be null.
		fr.setAdminMessage(e.getMessage());
		fr.setEndUserMessage(e.getMessage());
		
		computation.asSelectionProgress().setFailureReport(fr);
	}

	public SelectionProgress findCandidates(FindCandidatesJob job) throws ContextException {
		
		LOG.debug("findCandidates(...)");
		ComputationBridge computation = useRegistry().get(job.getContextId());

		findCandidatesInternal(computation);

		return computation.asSelectionProgress();
	}

	private void findCandidatesInternal(ComputationBridge computation) throws ContextException {
		
		LOG.debug("findCandidatesInternal(...)");
		if (computation.shouldPerformFindCandidates()) {
			_endpointSelector.findCandidates(computation);
		}

		// Context updates are applied after the candidate search. The stored context is read,
		// changed and written back, with the probe getting the before and after states; the later
		// steps see the context so changed.
		ContextUpdates contextUpdates = computation.getContextUpdates();

		if (contextUpdates != null) {

			Context context = getContext(computation.getInvocationContextId());
			UpdateContextProbe updateContextProbe = computation.getProbe().getUpdateContextProbe();
			updateContextProbe.reportInitialContext(context);
			contextUpdates.applyUpdates(context);
			updateContext(context);
			computation.setInvocationContext(new DaContextWrapper(new AdaptingContextImpl(context)));
			updateContextProbe.reportUpdatedContext(context);

		}

		if (computation.shouldJumpToRegisterSelection()) {
			registerSelectionInternal(computation);
		}
	}

	public SelectionProgress registerSelection(RegisterSelectionJob job) {
		
		LOG.debug("registerSelection(...)");
		ComputationBridge computation = useRegistry().get(job.getContextId());

		SelectionProgressImpl progress = computation.asSelectionProgress();
		// The job's filtered candidates replace whatever candidates the computation held before
		// registration.
		progress.setEndpointCandidates(job.getFilteredCandidates());
		registerSelectionInternal(computation);

		return progress;
	}

	private void registerSelectionInternal(ComputationBridge computation) {
		
		LOG.debug("registerSelectionInternal(...)");
		// The cache is written only after a selection was registered. selectEndpoint below runs
		// even when registration is skipped.
		if (computation.shouldPerformRegisterSelection()) {

			_endpointSelector.registerSelection(computation);

			if (computation.shouldUpdateCache()) {
				contributeToResultCache(computation);
			}

		}

		_endpointSelector.selectEndpoint(computation);
	}

	private void reportInvocation(InvocationSummary summary) throws ContextException {
		
		if (summary != null) {
			
			ComputationBridge computation = useRegistry().get(summary.getContextId());
			InvokeEndpointProbe probe = computation.getProbe().getInvokeEndpointProbe();
			probe.reportInvocationSummary(summary);
		}
	}

	public void uponExit(ExitJob job) throws ContextException {
		
		ComputationBridge computation = useRegistry().get(job.getContextId());

		// The nested finally blocks ensure the report is issued even if completing the context
		// throws. They also ensure the count is lowered and the latch counted down even if
		// reporting throws.
		try {
			// Cache usage and the invocation summary are recorded before the context is completed.
			contributeToResultCache(computation, job);
			reportInvocation(job.getInvocationSummary());

			CompleteContextStrategy ccs = new CompleteContextStrategy(useContextManager(), job);
			ccs.execute();
		} finally {
			try {
				DynamicSelectionProbe selectionProbe = computation.getProbe();
				// A failure is reported only when the last step is known and is not EXIT.
				if (null != job.getLastStep() && job.getLastStep() != ValidAssemblySteps.EXIT) {
					LOG.trace("Operation failed: " + job.getErrorMsg());
					selectionProbe.indicateFailure(job.getLastStep(), job.getErrorMsg());
				}

				useContextManager().uponExit(job);

				ResultsProbe resultsProbe = selectionProbe.getResultsProbe();
				resultsProbe.reportResults(computation);
				selectionProbe.cleanUpReport();
				selectionProbe.issueReport(getReportArchiver(), job.getContextId());
			}
			finally {
				/*
				 * We need to countdown the flush so that we're not blocked.
				 * Also, we need to maintain an accurate count so that we can
				 * do the cache flush when appropriate.
				 */
				CountDownLatch flushLatch = _flushInProgress;
				if (null != flushLatch) {
					// This does not take _monitor, which flushAllCaches holds while it waits on
					// the latch. Locking here would stall every exit until the 5 second timeout.
					flushLatch.countDown();
				}

				_inProgressCounter.getAndDecrement();			
			}
		}
	}
	
	/**
	 * Flush all caches in this instance.
	 */
	public void flushAllCaches() {
		synchronized (_monitor) {
			try {
				/*
				 * Let threads that need a flush in at the current count,
				 * that way we ensure that we don't flush in the middle
				 * of an operation.
				 */
				_isFlushing = true;
				try {
					_flushInProgress = new CountDownLatch(_inProgressCounter.get());
					_flushInProgress.await(5, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				
				CacheFlusher flusher = new CacheFlusher(this, useFacilities());
				flusher.flushAllCaches();
				
			} finally { 
				releaseFlushLocks();
			} 
		}
	}

	/**
	 * Wakes every entry waiting in uponEntry. The in-progress count is left as it is: invocations
	 * still running lower it on exit. The monitor is re-entrant, so calling this from inside
	 * flushAllCaches is allowed.
	 */
	private void releaseFlushLocks() {
		synchronized (_monitor) {
			_flushInProgress = null;
			_isFlushing = false;
			_monitor.notifyAll();
		}
	}
	
	@Override
	public List<? extends CacheMBean> getCacheMBeans() {
		List<CacheMBean> l = new ArrayList<CacheMBean>();
		// The result cache bean comes first, followed by the context manager and the assertions
		// metadata.
		l.addAll(super.getCacheMBeans());
		l.add(useContextManager());
		l.add(useAssertionsMetadata());

		return l;
	}

	public void setPolicyBuilder(DaPolicyBuilderImpl policyBuilder) {
		_policyBuilder = policyBuilder;
	}

	public void setEndpointSelector(DaEndpointSelectorImpl endpointSelector) {
		_endpointSelector = endpointSelector;
	}
}
