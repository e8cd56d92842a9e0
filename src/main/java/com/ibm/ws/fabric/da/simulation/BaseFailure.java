package com.ibm.ws.fabric.da.simulation;

/**
 * Defines the common base type of all reportable simulation failures. These failures are
 * interaction-stage failures.
 */
public class BaseFailure extends RuntimeException {
	
	/**
	 * Unchecked, so it can leave any interaction stage; MediationSimulator turns its localized
	 * message into the report's failure message.
	 */
	public BaseFailure(String message) {
		super(message);
	}
	
}
