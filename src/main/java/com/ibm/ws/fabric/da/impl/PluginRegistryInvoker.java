package com.ibm.ws.fabric.da.impl;

import com.ibm.websphere.fabric.da.context.Context;
import com.ibm.ws.fabric.da.report.DynamicSelectionProbe;

/**
 * What built-in plug-ins see of a computation in progress: the request (component, interface,
 * operation, context), the probe that reports on it, and the process variation they may steer.
 */
interface PluginRegistryInvoker {

    DynamicSelectionProbe getProbe();

    void clearProbe();

    String getComponent();

    void setComponent(String component);

    String getOperationName();

    void setOperationName(String name);

    String getInterfaceName();

    void setInterfaceName(String type);

    Context getInvocationContext();

    DaComponentDetails getDaComponentDetails();

    void setProcessVariationID(String uri);

    void setProcessVariationName(String label);

    String getProcessVariationName();
}
