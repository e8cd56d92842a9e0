/*
 * Do-nothing endpoint-selection probe, shared as one stateless instance; every outcome report,
 * from an endpoint not being found through rejection reasons to the final selection, is discarded.
 */
package com.ibm.ws.fabric.da.report;

import com.ibm.ws.fabric.da.api.SelectedEndpoint;
import com.galvofen.wsf.engine.mediation.Endpoint;

public class NullSelectEndpointProbe implements SelectEndpointProbe {

  /**
   * Created eagerly at class initialisation, so getInstance needs no locking.
   */
  private static final SelectEndpointProbe INSTANCE = new NullSelectEndpointProbe();

  public static SelectEndpointProbe getInstance() {
    return INSTANCE;
  }

  public void reportEndpointNotFound() {}

  public void reportEndpointInactive(final Endpoint endpoint) {}

  public void reportUnknownReason(final Endpoint endpoint, final String reason) {}

  public void reportEndpointUnavailable(final Endpoint endpoint) {}

  public void reportEndpointDeprecated(final Endpoint endpoint) {}

  public void reportEndpointApproved(final Endpoint endpoint) {}

  public void reportEndpointSelected(final SelectedEndpoint endpoint) {}

  public void reportIndirectRepositoryFailure(Endpoint e, String message) {}

}
