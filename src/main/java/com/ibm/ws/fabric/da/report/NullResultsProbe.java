package com.ibm.ws.fabric.da.report;

import com.ibm.ws.fabric.da.impl.ComputationBridge;

/**
 * Package-private and stateless; one shared instance serves all threads.
 */
class NullResultsProbe implements ResultsProbe {

  private static final ResultsProbe INSTANCE = new NullResultsProbe();

  public static ResultsProbe getInstance() {
    return INSTANCE;
  }

  public void reportResults(final ComputationBridge computation) {}
}
