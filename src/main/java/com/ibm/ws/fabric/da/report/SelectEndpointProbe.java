package com.ibm.ws.fabric.da.report;

import com.ibm.ws.fabric.da.api.SelectedEndpoint;
import com.galvofen.wsf.engine.mediation.Endpoint;

/**
 * Reports events that occur in the select-endpoint sub-routine of the
 * invocation.
 */
public interface SelectEndpointProbe {

	/**
	 * The endpoints were determined to be unsuitable. There is no
	 * endpoint-specific information that can be reported here.
	 */
	public void reportEndpointNotFound();

	/**
	 * The endpoint's status is 'inactive'.
	 *
	 * @param endpoint
	 *            Endpoint that was rejected.
	 */
	public void reportEndpointInactive(Endpoint endpoint);

	/**
	 * The endpoint was rejected for some reason that the DA isn't capable of
	 * reporting.
	 *
	 * @param endpoint
	 *            Endpoint that was rejected.
	 * @param reason
	 *            User Message describing why the endpoint was rejected. May be
	 *            null.
	 */
	public void reportUnknownReason(Endpoint endpoint, String reason);

	/**
	 * The endpoint was rejected because it is unavailable at this time.
	 *
	 * @param endpoint
	 *            Endpoint that was rejected.
	 */
	public void reportEndpointUnavailable(Endpoint endpoint);

	/**
	 * This endpoint was rejected because it is deprecated.
	 *
	 * @param endpoint
	 *            Endpoint that was rejected.
	 */
	public void reportEndpointDeprecated(Endpoint endpoint);

	/**
	 * A repository failed while trying to determine if an endpoint can be used.
	 *
	 * @param endpoint
	 *            Endpoint that was rejected.
	 * @param diagnostic
	 *            Error message describing the connection failure.
	 */
	public void reportIndirectRepositoryFailure(Endpoint endpoint, String diagnostic);

	/**
	 * The endpoint's status is ok.
	 *
	 * @param endpoint
	 *            Endpoint that's status was ok.
	 */
	public void reportEndpointApproved(Endpoint endpoint);

	/**
	 * One endpoint was selected, and is about to be invoked.
	 *
	 * @param selectedEndpoint
	 *            Endpoint that was selected.
	 */
	public void reportEndpointSelected(SelectedEndpoint selectedEndpoint);
}
