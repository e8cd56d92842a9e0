/*
 * Gives typed access to three EMF features of a configuration, two flags and an event style, each
 * read and written by feature name through DAObjectImpl's reflective storage.
 */
package com.ibm.ws.fabric.da.scdl.impl;

import com.ibm.ws.fabric.da.scdl.DynamicAssemblyConfiguration;
import com.ibm.ws.fabric.da.scdl.EventStyle;

import org.eclipse.emf.ecore.EClass;

public class DynamicAssemblyConfigurationImpl extends DAObjectImpl implements DynamicAssemblyConfiguration {

    DynamicAssemblyConfigurationImpl(final EClass eClass) {
        super(eClass);
    }

    public boolean isResultCaching() {
        // Comparing with Boolean.TRUE yields false for any value other than TRUE, null included,
        // so the getter never unboxes a null.
        return Boolean.TRUE.equals(value("resultCaching"));
    }

    public void setResultCaching(final boolean resultCaching) {
        setValue("resultCaching", resultCaching);
    }

    public boolean isVerboseLogging() {
        return Boolean.TRUE.equals(value("verboseLogging"));
    }

    public void setVerboseLogging(final boolean verboseLogging) {
        setValue("verboseLogging", verboseLogging);
    }

    public EventStyle getEventStyle() {
        return (EventStyle) value("eventStyle");
    }

    public void setEventStyle(final EventStyle eventStyle) {
        setValue("eventStyle", eventStyle);
    }
}
