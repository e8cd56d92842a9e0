/*
 * Tells every registered event listener that no endpoint was found, then always routes to
 * HANDLE_FAILURE. One event is built from the state and shared by all listeners. A listener that
 * throws stops the loop and is reported as a PluginInvocationFailure.
 */
package com.ibm.ws.fabric.da.sca.assembler.impl;

import com.ibm.websphere.fabric.da.plugin.AssemblyEventListener;
import com.ibm.websphere.sca.ServiceRuntimeException;
import com.ibm.ws.fabric.da.api.ValidAssemblySteps;
import com.ibm.ws.fabric.da.sca.assembler.AssemblyFacilities;
import com.ibm.ws.fabric.da.sca.assembler.PluginInvocationFailure;
import com.ibm.ws.fabric.da.sca.g11n.DaScaMessages;
import com.ibm.ws.fabric.da.sca.stock.EndpointNotFoundEventImpl;

import java.util.Iterator;
import java.util.Map;

public class EndpointNotFoundStep extends DynamicAssemblyStep {

    @Override
    void performStep(final AssemblyFacilities facilities, final AssemblyState state) {
        final Map listeners = facilities.getEventListeners();
        // With no listeners nothing is built or filtered, so the failure report is never read.
        if (listeners.isEmpty()) {
            return;
        }

        final EndpointNotFoundEventImpl event = buildEvent(state);
        final Iterator i = listeners.keySet().iterator();

        while (i.hasNext()) {
            final AssemblyEventListener listener = (AssemblyEventListener) i.next();
            try {
                listener.handleEndpointNotFound(event);
            } catch (final ServiceRuntimeException srx) {
                // The cause is unwrapped so the message names the underlying error; a
                // ServiceRuntimeException without a cause is reported as itself.
                Throwable cause = srx.getCause();
                if (cause == null) {
                    cause = srx;
                }
                // The listener's map value is passed as the hint of the failure.
                final String hint = (String) listeners.get(listener);
                throw new PluginInvocationFailure(hint, DaScaMessages.getString("EVENTLISTENER_PLUGIN"), //$NON-NLS-1$
                        DaScaMessages.getString("EVENTLISTENER_PLUGIN_FAILURE", cause.getMessage()), //$NON-NLS-1$
                        cause);
            } catch (final RuntimeException rx) {
                final String hint = (String) listeners.get(listener);
                throw new PluginInvocationFailure(hint, DaScaMessages.getString("EVENTLISTENER_PLUGIN"), //$NON-NLS-1$
                        DaScaMessages.getString("EVENTLISTENER_PLUGIN_FAILURE", rx.getMessage()), //$NON-NLS-1$
                        rx);
            } finally {
                // Runs after each listener call, including one that throws, so with three
                // listeners that all return normally the queue is filtered three times.
                filterAndFireEvents(facilities, state);
            }
        }  // end loop over AssemblyEventListeners
    }

    private EndpointNotFoundEventImpl buildEvent(final AssemblyState state) {
        final EndpointNotFoundEventImpl event = new EndpointNotFoundEventImpl();
        event.setContext(state.getInvocationContext());
        // BuildPolicyStep and EntryStep route here only when hasFailure is true, and this
        // dereference relies on that report being present.
        event.setFailureMessage(state.getFailureReport().getAdminMessage());
        event.setOperationName(state.getOperationName());
        event.setRootContextId(state.getRootContextId());
        event.setPortType(state.getPortType());
        return event;
    }

    @Override
    ValidAssemblySteps getNextStep(final AssemblyState state) {
        return ValidAssemblySteps.HANDLE_FAILURE;
    }

}
