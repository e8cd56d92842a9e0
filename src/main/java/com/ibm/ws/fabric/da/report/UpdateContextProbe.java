package com.ibm.ws.fabric.da.report;

import com.ibm.websphere.fabric.types.Context;

/**
 * Record operations which have changed the dynamic assembler context.
 */
public interface UpdateContextProbe {
	/**
	 * Initial and updated contexts come through separate calls, so the two states stay distinct.
	 */
	void reportInitialContext(Context ctx);
	void reportUpdatedContext(Context ctx);
}
