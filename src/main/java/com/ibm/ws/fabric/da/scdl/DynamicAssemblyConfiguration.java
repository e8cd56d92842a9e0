package com.ibm.ws.fabric.da.scdl;

import org.eclipse.emf.ecore.EObject;

/**
 * The settings of a dynamic assembly component: whether the results of endpoint selection are
 * cached, whether assemblies log (and trace) verbosely, and which events they send.
 */
public interface DynamicAssemblyConfiguration extends EObject {

    boolean isResultCaching();

    void setResultCaching(boolean resultCaching);

    boolean isVerboseLogging();

    void setVerboseLogging(boolean verboseLogging);

    EventStyle getEventStyle();

    void setEventStyle(EventStyle eventStyle);
}
