/*
 * Do-nothing invocation probe exposed as one shared stateless instance; reported summaries are
 * discarded.
 */
package com.ibm.ws.fabric.da.report;

import com.ibm.websphere.fabric.da.InvocationSummary;

public class NullInvokeEndpointProbe implements InvokeEndpointProbe {

  private static final InvokeEndpointProbe INSTANCE = new NullInvokeEndpointProbe();

  public static InvokeEndpointProbe getInstance() {
    return INSTANCE;
  }

  public void reportInvocationSummary(final InvocationSummary summary) {}

}
