/*
 * Callback interface through which a selection run reports module information, its initial
 * context, and the context after plugins have updated it.
 */
package com.ibm.ws.fabric.da.report;

import com.galvofen.wsf.engine.context.Context;

public interface ContextProbe {

  void reportModuleInformation(String address, String namespace, String operation);

  void reportContextUpdatedByPlugins(Context c);

  void reportInitialContext(com.ibm.websphere.fabric.da.context.Context c);

}
