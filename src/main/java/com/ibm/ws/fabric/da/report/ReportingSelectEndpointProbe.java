/*
 * Records the endpoint-selection step into an ETSelectEndpoint action of the shared ETReport. Each
 * endpoint examined, whether approved or rejected, goes through markEndpointUnused, which adds an
 * unused-endpoint entry with a reason key and an optional substitution string. The chosen endpoint
 * is stored separately by reportEndpointSelected. reportEndpointNotFound marks the whole operation
 * failed.
 */
package com.ibm.ws.fabric.da.report;

import com.ibm.websphere.fabric.types.KeyedMessage;
import com.ibm.ws.fabric.da.api.SelectedEndpoint;
import com.ibm.ws.fabric.da.sca.trace.ETSelectEndpoint;
import com.ibm.ws.fabric.da.sca.trace.ETSourceInfo;
import com.ibm.ws.fabric.da.sca.trace.ETUnusedEndpoint;
import com.ibm.ws.fabric.types.trace.ETReport;
import com.galvofen.wsf.engine.mediation.Endpoint;

/**
 * Reporting implementation of the select endpoint probe.
 */
public class ReportingSelectEndpointProbe extends ReportingBase<ETSelectEndpoint<Endpoint>>
		implements SelectEndpointProbe {

	public ReportingSelectEndpointProbe(ETReport parent) {
		super(parent);
	}

	/**
	 * {@inheritDoc}
	 */
	public void reportEndpointNotFound() {
		createLazily();
		String msg = "da.impl.no.suitable.endpoints.found.in.repository";
		DynamicSelectionProbe.indicateOperationFailure(new KeyedMessage(msg), getOperation());
	}

	/**
	 * {@inheritDoc}
	 */
	public void reportEndpointInactive(Endpoint endpoint) {
		markEndpointUnused(endpoint, "da.impl.endpoint.is.marked.as.inactive", null);
	}

	/**
	 * {@inheritDoc}
	 */
	public void reportUnknownReason(Endpoint endpoint, String reason) {
		markEndpointUnused(endpoint, "da.impl.endpoint.was.rejected.for.an.unknown.reason", reason);
	}

	/**
	 * {@inheritDoc}
	 */
	public void reportEndpointUnavailable(Endpoint endpoint) {
		markEndpointUnused(endpoint, "da.impl.endpoint.is.unavailable.at.this.time", null);
	}

	/**
	 * {@inheritDoc}
	 */
	public void reportEndpointDeprecated(Endpoint endpoint) {
		markEndpointUnused(endpoint, "da.impl.endpoint.is.deprecated", null);
	}

	/**
	 * {@inheritDoc}
	 */
	public void reportIndirectRepositoryFailure(Endpoint endpoint, String connectionName) {
		markEndpointUnused(endpoint, "da.impl.indirect.repository.connection.failure", connectionName);
	}

	/**
	 * {@inheritDoc}
	 */
	public void reportEndpointApproved(Endpoint endpoint) {
		// An approved endpoint goes into the same unused list with a null reason key and no
		// substitution; approval alone does not record it as selected.
		markEndpointUnused(endpoint, null, null);
	}

	/**
	 * {@inheritDoc}
	 */
	public void reportEndpointSelected(SelectedEndpoint endpoint) {
		createLazily();
		getOperation().setSelectedEndpoint(endpoint);
	}

	/**
	 * substitution carries the extra text passed with the reason key: the free-text reason in
	 * reportUnknownReason, the connection name in reportIndirectRepositoryFailure, and null for
	 * the other callers.
	 */
	private void markEndpointUnused(Endpoint endpoint, String reason, String substitution) {
		createLazily();
		getOperation().addUnusedEndpoint(new EndpointTransformer(), endpoint, reason, substitution);
	}

	@Override
	protected ETSelectEndpoint<Endpoint> create() {
		return new ETSelectEndpoint<Endpoint>();
	}

	/**
	 * Builds each unused entry's source info from the endpoint's id alone; markEndpointUnused
	 * makes a new transformer on every call.
	 */
	private static class EndpointTransformer extends ETUnusedEndpoint.Transformer<Endpoint> {

		@Override
		public ETSourceInfo buildSourceInfo(Endpoint endpoint) {
			return new ETSourceInfo(endpoint.getId());
		}
	}
}
