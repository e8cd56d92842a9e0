package com.ibm.ws.fabric.da.report;

import com.ibm.websphere.fabric.types.KeyedMessage;
import com.ibm.websphere.fabric.types.Moment;
import com.ibm.ws.fabric.da.api.ValidAssemblySteps;
import com.ibm.ws.fabric.da.sca.trace.ETCalculatePolicy;
import com.ibm.ws.fabric.da.sca.trace.ETExtractContext;
import com.ibm.ws.fabric.da.sca.trace.ETFindCandidates;
import com.ibm.ws.fabric.da.sca.trace.ETInvocationSummary;
import com.ibm.ws.fabric.da.sca.trace.ETSelectEndpoint;
import com.ibm.ws.fabric.types.trace.ETBaseAction;
import com.ibm.ws.fabric.types.trace.ETReport;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Reporting implementation of the DynamicSelection Probe.
 */
public class ReportingDynamicSelectionProbe extends DynamicSelectionProbe {

	private final ETReport _report;
	private final ReportingBuildPolicyProbe _buildPolicy;
	private final ReportingFindCandidatesProbe _findCandidates;
	private final ReportingSelectEndpointProbe _selectEndpoint;
	private final ReportingInvokeEndpointProbe _invokeEndpoint;
	private final ReportingContextProbe _context;
	private final ReportingUpdateContextProbe _updateContext;
	private final ReportingResultsProbe _results;

	private final Serializable _contextId;

	/**
	 * All probes share the one ETReport, stamped with the construction time, so their actions land
	 * in a single report.
	 */
	public ReportingDynamicSelectionProbe(Serializable contextId) {
		_contextId = contextId;

		_report = new ETReport(new Moment(System.currentTimeMillis()));

		_context = new ReportingContextProbe(_report);
		_buildPolicy = new ReportingBuildPolicyProbe(_report);
		_findCandidates = new ReportingFindCandidatesProbe(_report);
		_selectEndpoint = new ReportingSelectEndpointProbe(_report);
		_invokeEndpoint = new ReportingInvokeEndpointProbe(_report);
		_results = new ReportingResultsProbe(_report);
		_updateContext = new ReportingUpdateContextProbe(_report);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void reportTo(ReportArchiver archiver) {
		archiver.archive(_contextId, _report);
	}

	/**
	 * @return Returns the buildPolicy.
	 */
	@Override
	public BuildPolicyProbe getBuildPolicyProbe() {
		return _buildPolicy;
	}

	/**
	 * @return Returns the findCandidates.
	 */
	@Override
	public FindCandidatesProbe getFindCandidatesProbe() {
		return _findCandidates;
	}

	/**
	 * @return Returns the selectEndpoint.
	 */
	@Override
	public SelectEndpointProbe getSelectEndpointProbe() {
		return _selectEndpoint;
	}

	/**
	 * @return the invokeEndpoint
	 */
	@Override
	public InvokeEndpointProbe getInvokeEndpointProbe() {
		return _invokeEndpoint;
	}

	/**
	 * @return the context probe.
	 */
	@Override
	public ContextProbe getContextProbe() {
		return _context;
	}

	/**
	 * @return the updated context probe.
	 */
	@Override
	public UpdateContextProbe getUpdateContextProbe() {
		return _updateContext;
	}

	/**
	 * @return the results probe.
	 */
	@Override
	public ResultsProbe getResultsProbe() {
		return _results;
	}

	/**
	 * Keeps every action up to and including the first failed one and drops the rest. For example,
	 * [extract, policy(failed), find, select] becomes [extract, policy].
	 */
	@Override
	public void cleanUpReport() {
		boolean anyCleanupDone = false;
		Iterator<ETBaseAction> i = _report.getActions().iterator();

		// clean-up the action list.
		while (i.hasNext()) {
			ETBaseAction action = i.next();

			// when we hit an action that is in the failure state, delete all
			// of the actions after it. this way, we preserve the action that
			// failed, but don't leave the later ones in the 'running' state.
			if (action.isFailure()) {
				// This inner loop uses up the iterator, so the outer loop ends right after the
				// first failure.
				while (i.hasNext()) {
					i.next();
					i.remove();
					anyCleanupDone = true;
				}
			}
		}

		// if any actions have been deleted, any summary records that
		// relied on those actions should also be deleted.
		if (anyCleanupDone) {
			// Only the invocation summary is dropped; any selection summary stays.
			ETInvocationSummary summary = (ETInvocationSummary) _report
					.getSummary(ETInvocationSummary.class);

			if (summary != null) {
				_report.getSummaries().remove(summary);
			}
		}
	}

	/**
	 * Immediately writes the trace for this report to the archiver and issues
	 * the verbose report.
	 *
	 * @param archiver
	 *            Target for the report.
	 */
	@Override
	public void issueReport(ReportArchiver archiver, Serializable contextId) {
		// Archives under the contextId passed in, not the one given to the constructor, unlike
		// reportTo.
		archiver.archive(contextId, _report);
		TraceReportWriter.issueVerboseReport(_report);
	}

	/**
	 * @return the report
	 */
	public ETReport getReport() {
		return _report;
	}

	/**
	 * Several steps share one action. For example, a failure at POLICY_GUARD marks
	 * ETCalculatePolicy. Steps missing from this map cannot be marked failed.
	 */
	private static final HashMap<ValidAssemblySteps, Class<? extends ETBaseAction>> STEP_TO_OPERATION =
		new HashMap<ValidAssemblySteps, Class<? extends ETBaseAction>>();

	static {
		STEP_TO_OPERATION.put(ValidAssemblySteps.ENTRY, ETExtractContext.class);
		STEP_TO_OPERATION.put(ValidAssemblySteps.EXTRACT_CONTEXT, ETExtractContext.class);
		STEP_TO_OPERATION.put(ValidAssemblySteps.BUILD_POLICY, ETCalculatePolicy.class);
		STEP_TO_OPERATION.put(ValidAssemblySteps.POLICY_GUARD, ETCalculatePolicy.class);
		STEP_TO_OPERATION.put(ValidAssemblySteps.FIND_CANDIDATES, ETFindCandidates.class);
		STEP_TO_OPERATION.put(ValidAssemblySteps.FILTER_CANDIDATES, ETFindCandidates.class);
		STEP_TO_OPERATION.put(ValidAssemblySteps.SELECT_ENDPOINT, ETSelectEndpoint.class);
		STEP_TO_OPERATION.put(ValidAssemblySteps.ENDPOINT_NOT_FOUND, ETSelectEndpoint.class);
	}

	@Override
	public void indicateFailure(ValidAssemblySteps step, String errorMsg) {
		Class<? extends ETBaseAction> clazz = STEP_TO_OPERATION.get(step);
		if (clazz == null) {
			// steps without a mapped action are ignored.
			return;
		}

		ETBaseAction operation = _report.getAction(clazz);
		// Only the first failure on an action is kept; later messages for the same action are
		// dropped.
		if (operation != null && !operation.isFailure()) {
			indicateOperationFailure(errorMsg, operation);
		}
	}

	@Override
	public void indicateFailure(ValidAssemblySteps step, KeyedMessage errorMsg) {
		Class<? extends ETBaseAction> clazz = STEP_TO_OPERATION.get(step);
		if (clazz == null) {
			// steps without a mapped action are ignored.
			return;
		}

		ETBaseAction operation = _report.getAction(clazz);
		// Same rule as the String overload: only the first failure on an action is kept.
		if (operation != null && !operation.isFailure()) {
			indicateOperationFailure(errorMsg, operation);
		}
	}
}
