/*
 * Receives the summary of an endpoint invocation.
 */
package com.ibm.ws.fabric.da.report;

import com.ibm.websphere.fabric.da.InvocationSummary;

public interface InvokeEndpointProbe {

  void reportInvocationSummary(InvocationSummary summary);

}
