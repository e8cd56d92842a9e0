/*
 * Records the candidate-search step into an ETFindCandidates action of the shared ETReport. Each
 * rejection method adds one candidate and tags it with a reject-reason key chosen by the method
 * called. reportMatchingCandidates adds the list's non-rejected items without a reason. A cache
 * hit sets a flag, and the two empty-result cases mark the operation failed through
 * DynamicSelectionProbe.indicateOperationFailure. Every method calls createLazily before
 * getOperation.
 */
package com.ibm.ws.fabric.da.report;

import com.ibm.websphere.fabric.da.CandidateItem;
import com.ibm.websphere.fabric.da.CandidateList;
import com.ibm.websphere.fabric.types.KeyedMessage;
import com.ibm.ws.fabric.da.sca.trace.ETCandidateEndpoint;
import com.ibm.ws.fabric.da.sca.trace.ETFindCandidates;
import com.ibm.ws.fabric.types.trace.ETReport;

/**
 * Reporting implementation of the FindCandidatesProbe.
 */
public class ReportingFindCandidatesProbe extends ReportingBase<ETFindCandidates> implements
		FindCandidatesProbe {

	public ReportingFindCandidatesProbe(ETReport parent) {
		super(parent);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected ETFindCandidates create() {
		return new ETFindCandidates();
	}

	/**
	 * {@inheritDoc}
	 */
	public void reportAsUnaddressable(CandidateItem item) {
		createLazily();
		// addCandidateItem returns the entry it just added, so the rejection key is attached to
		// that entry only.
		ETCandidateEndpoint etCand = getOperation().addCandidateItem(item);
		etCand.setRejectReasonKeyedMessage(
				new KeyedMessage("da.impl.findCandidates.endpointNotAddressable"));
	}

	/**
	 * {@inheritDoc}
	 */
	public void reportSelectionPolicyMismatch(CandidateItem item) {
		createLazily();
		ETCandidateEndpoint etCand = getOperation().addCandidateItem(item);
		etCand.setRejectReasonKeyedMessage(
				new KeyedMessage("da.impl.findCandidates.invokerPolicyMismatch"));
	}

	/**
	 * {@inheritDoc}
	 */
	public void reportEndpointRequirementUnfulfilled(CandidateItem item) {
		createLazily();
		ETCandidateEndpoint etCand = getOperation().addCandidateItem(item);
		etCand.setRejectReasonKeyedMessage(
				new KeyedMessage("da.impl.findCandidates.endpointRequirementMismatch"));
	}

	/**
	 * {@inheritDoc}
	 */
	public void reportNotLatestVersion(CandidateItem item) {
		createLazily();
		ETCandidateEndpoint etCand = getOperation().addCandidateItem(item);
		etCand.setRejectReasonKeyedMessage(
				new KeyedMessage("da.impl.findCandidates.endpointNotLatestVersion"));
	}

	/**
	 * {@inheritDoc}
	 */
	public void reportAsUnusableVersion(CandidateItem item) {
		createLazily();
		ETCandidateEndpoint etCand = getOperation().addCandidateItem(item);
		etCand.setRejectReasonKeyedMessage(
				new KeyedMessage("da.impl.findCandidates.endpointVersionsUnacceptable"));
	}

	/**
	 * {@inheritDoc}
	 */
	public void reportMatchingCandidates(CandidateList list) {
		createLazily();

		// Walks the list by index up to getCandidateCount; an empty list adds no entries.
		for (int i = 0; i < list.getCandidateCount(); i++) {
			// if the candidate-list has rejected items in it, don't report
			// on them as part of this report.
			CandidateItem item = list.getCandidate(i);
			// Items already marked rejected are skipped. For example, with three candidates where
			// the second is rejected, only the first and third are added.
			if (item.isRejected()) {
				continue;
			}
			reportMatch(item);
		}
	}

	/**
	 * Report a specific endpoint as being a match for a given invoker.
	 *
	 * @param item
	 *            Endpoint that can be used.
	 */
	private void reportMatch(CandidateItem item) {
		createLazily();
		// Matches are added without a reject reason, which is what separates them from the entries
		// added by the report methods above.
		getOperation().addCandidateItem(item);
	}

	/**
	 * {@inheritDoc}
	 */
	public void reportCacheHit() {
		createLazily();
		getOperation().setCacheHit(true);
	}

	/**
	 * {@inheritDoc}
	 */
	public void reportNoInitialCandidates() {
		createLazily();
		// This failure and the one in reportNoRemainingCandidates differ only in their message
		// key.
		DynamicSelectionProbe.indicateOperationFailure(
				new KeyedMessage("da.impl.findCandidates.noInitialCandidates"), getOperation());
	}

	/**
	 * {@inheritDoc}
	 */
	public void reportNoRemainingCandidates() {
		createLazily();
		// Uses the same key as ReportingSelectEndpointProbe.reportEndpointNotFound.
		DynamicSelectionProbe.indicateOperationFailure(
				new KeyedMessage("da.impl.no.suitable.endpoints.found.in.repository"), getOperation());
	}
}
