package com.ibm.ws.fabric.da.simulation;

import com.ibm.ws.fabric.types.trace.ETReport;

/**
 * Represents the simulation results as an execution trace report.
 * <p>
 * Encapsulates all simulation results in a uniform type for processing by the Fabric server-facing
 * simulation clients. The simulation result and {@link SimulationRequest} comprise the basic
 * simulation type system.
 */
public final class SimulationResult {
    
	private ETReport _report;

	public ETReport getExecutionReport() {
		return _report;
	}

	/**
	 * Package-private: only the simulation package sets the report. MediationSimulator never
	 * leaves it null.
	 */
	void setReport(ETReport report) {
		_report = report;
	}
}
