package com.ibm.ws.fabric.da.sca.assembler.impl;

import com.ibm.websphere.fabric.da.ContextException;
import com.ibm.ws.fabric.da.api.ValidAssemblySteps;
import com.ibm.ws.fabric.da.sca.assembler.AssemblyFacilities;
import com.ibm.ws.fabric.da.sca.diagnostics.InstallationCheck;
import com.ibm.ws.fabric.da.sca.g11n.DaScaMessages;
import com.ibm.ws.fabric.da.sca.util.ExceptionUtil;
import com.ibm.ws.fabric.da.sca.util.LoggingSupport;
import com.ibm.ws.ffdc.FFDCFilter;

import commonj.sdo.DataObject;

import java.util.logging.Level;

abstract class DynamicAssemblyStep extends LoggingSupport {

    static {
        // Runs once when this class is initialized, which is before any step can run.
        InstallationCheck.runChecks();
    }

    /**
     * Perform the real work of the step.  Required to be overridden.
     * @param facilities
     * @param state
     */
    abstract void performStep(AssemblyFacilities facilities, AssemblyState state);

    /**
     * Returns the next step to be performed.  Subclasses required to implement.
     *  
     * @param state
     * @return hints the next step
     */
    abstract ValidAssemblySteps getNextStep(AssemblyState state);

    /**
     *@param e
     */
    void handleLostContext(final ContextException e) {
        // Always ends by throwing a RuntimeException that wraps the ContextException. Callers
        // never continue past this call.
        FFDCFilter.processException(e, DynamicAssemblyStep.class.getName(), ExceptionUtil.getCurrentLineNumber());
        final String message = DaScaMessages.getString("CONTEXT_NOT_AVAILABLE");
        getLogger().log(Level.SEVERE, message);
        throw new RuntimeException(message, e);
    }

    /**
     * Filter all events using the events specified in the policy.
     * 
     * @param state
     */
    protected void filterEventsUsingPolicy(final AssemblyState state) {
        EventFiringUtility.getInstance().filterEventsUsingPolicy(state);
    }

    /**
     * Dispatch all events in the state's event list to registered listener plugins.
     * 
     * @param facilities
     * @param state
     */
    protected void fireEventsInList(final AssemblyFacilities facilities, final AssemblyState state) {
        // When eventing is disabled, queued events are not fired and are not removed from the
        // queue here.
        if (facilities.getPluginSettings().isEventingDisabled()) {
            return; // No eventing
        }
        EventFiringUtility.getInstance().fireEvents(facilities, state);
    }

    /**
     * Filters the event list by the policy. The events kept are fired by the exit step, once the
     * outcome they are stamped with is known.
     * 
     * @param facilities
     * @param state
     */
    protected void filterAndFireEvents(final AssemblyFacilities facilities, final AssemblyState state) {
        filterEventsUsingPolicy(state);
    }

    protected DataObject messageBodyElementFrom(final AssemblyState state) {
        try {
            // Any failure here, including a null message or a body that is not a DataObject, is
            // logged and rethrown as a RuntimeException.
            return (DataObject) state.getMessage().getBodyElement();
        } catch (final Exception ex) {
            FFDCFilter.processException(ex, ExtractContextStep.class.getName(), ExceptionUtil.getCurrentLineNumber(),
                    state.getMessage());
            String message = DaScaMessages.getString("DATA_OBJECT_UNAVAILABLE");
            getLogger().log(Level.SEVERE, message);
            throw new RuntimeException(message, ex);
        }
    }

}
