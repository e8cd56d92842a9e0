package com.ibm.ws.fabric.da.report;

import com.ibm.ws.fabric.da.impl.ComputationBridge;

/**
 * Reports the outcome of a request once it leaves: the endpoint selected, or why none was.
 */
public interface ResultsProbe {

    void reportResults(ComputationBridge computation);
}
