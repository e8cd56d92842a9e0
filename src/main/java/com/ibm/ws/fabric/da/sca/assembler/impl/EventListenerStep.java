/*
 * Passes one invocation event, built from the assembly state, to each registered assembly event
 * listener, and always names the exit step as next. The listener map's keys are the listeners and
 * its values are hint strings that identify the plugin when a listener fails. The first failing
 * listener stops the loop and is rethrown as a PluginInvocationFailure. After every listener call,
 * whether it succeeded or threw, queued events are filtered and fired.
 */
package com.ibm.ws.fabric.da.sca.assembler.impl;

import com.ibm.websphere.fabric.da.plugin.AssemblyEventListener;
import com.ibm.websphere.sca.ServiceRuntimeException;
import com.ibm.ws.fabric.da.api.ValidAssemblySteps;
import com.ibm.ws.fabric.da.sca.assembler.AssemblyFacilities;
import com.ibm.ws.fabric.da.sca.assembler.PluginInvocationFailure;
import com.ibm.ws.fabric.da.sca.g11n.DaScaMessages;
import com.ibm.ws.fabric.da.sca.stock.InvocationEventImpl;

import java.util.Iterator;
import java.util.Map;

/** Notify listeners for every endpoint invocation. */
class EventListenerStep extends DynamicAssemblyStep
{
    @Override
    void performStep(AssemblyFacilities facilities, AssemblyState state)
    {
        Map listeners = facilities.getEventListeners();
        if (listeners.isEmpty())
            return;

        // A single event object is shared by all listeners, so any change one listener makes to it
        // is seen by the next.
        InvocationEventImpl event = buildEvent(state);
        for (Iterator i = listeners.keySet().iterator(); i.hasNext();)
        {
            AssemblyEventListener l = (AssemblyEventListener) i.next();
            try
            {
                l.handleInvocation(event);
            }
            catch (ServiceRuntimeException srx)
            {
                // The wrapped cause, when present, supplies the reported message, so the failure
                // names the listener's own error rather than the wrapper.
                Throwable cause = srx.getCause();
                if (cause == null)
                    cause = srx;
                String hint = (String) listeners.get(l);
                throw new PluginInvocationFailure(
                    hint, 
                    DaScaMessages.getString("EVENTLISTENER_PLUGIN"),
                    DaScaMessages.getString("EVENTLISTENER_PLUGIN_FAILURE", cause.getMessage()),
                    cause);
            }
            catch (RuntimeException rx)
            {
                String hint = (String) listeners.get(l);
                throw new PluginInvocationFailure(
                    hint, 
                    DaScaMessages.getString("EVENTLISTENER_PLUGIN"),
                    DaScaMessages.getString("EVENTLISTENER_PLUGIN_FAILURE", rx.getMessage()),
                    rx);
            }
            finally
            {
                // Runs even when the listener threw, so events queued up to the failure are still
                // handled before the PluginInvocationFailure propagates.
                filterAndFireEvents(facilities, state);
            }
        }
    }
    
    private InvocationEventImpl buildEvent(AssemblyState state)
    {
        InvocationEventImpl event = new InvocationEventImpl();
        event.setContext(state.getInvocationContext());
        event.setOperationName(state.getOperationName());
        event.setPortType(state.getPortType());
        event.setInvocationSummary(state.getInvocationSummary());
        // Expects an endpoint to be selected already, since its propagated policy is read without
        // a null check.
        event.setPropagatedPolicy(state.getSelectedEndpoint().getPropagatedPolicy());
        return event;
    }

    @Override
    ValidAssemblySteps getNextStep(AssemblyState state)
    {
        return ValidAssemblySteps.EXIT;
    }

}
