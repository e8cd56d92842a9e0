package com.ibm.ws.fabric.da.sca.assembler.impl;

import com.ibm.websphere.fabric.da.failure.MediationFailure;
import com.ibm.websphere.fabric.da.failure.Outcome;
import com.ibm.websphere.fabric.da.plugin.AssemblyErrorHandler;
import com.ibm.websphere.sca.ServiceRuntimeException;
import com.ibm.ws.fabric.da.sca.assembler.AssemblyFacilities;
import com.ibm.ws.fabric.da.sca.assembler.PluginInvocationFailure;
import com.ibm.ws.fabric.da.sca.g11n.DaScaMessages;
import com.ibm.ws.sca.internal.container.util.ContainerUtil;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Invokes AssemblyErrorHandler plugins.
 */
final class AssemblyErrorHandlerRunner {

    private static final Logger LOG = Logger.getLogger(AssemblyErrorHandlerRunner.class.getName());

    private AssemblyErrorHandlerRunner() {
        // prevent instantiation
    }

    /**
     * Iterates over registered AssemblyErrorHandler plugins, informing
     * them of a failure.  To do so it prepares a MediationFailure object and
     * supplies it to the plugins so that they have enough information to determine
     * if the failure was recoverable.
     * 
     * If a plugin declares that the failure was handled (by returning the ERROR_HANDLED
     * outcome) then processing stops - later plugins not given a chance to handle the 
     * failure.
     * 
     * @param facilities
     * @param state
     */
    static void runPlugins(AssemblyFacilities facilities, AssemblyState state) {
        // The handler map's keys are the plugins and its values are the hints used to identify a
        // failing plugin. Iteration follows the map's key order.
        final Map<AssemblyErrorHandler, String> errorHandlers = facilities.getAssemblyErrorHandlers();
        // With no handlers registered, return at once: no MediationFailure is built and no warning
        // is logged.
        if (errorHandlers.isEmpty()) {
            return;
        }

        // One MediationFailure, built from the state's failure report, is shared by every handler
        // in turn.
        final MediationFailure mf = new MediationFailure(state.getFailureReport());
        final boolean isOneWay = ContainerUtil.isOneWayInvoke(state.getInteractionHeader().getOperationType());
        // Only the last handler's outcome is checked after the loop, so this starting value
        // matters only if the loop never assigns.
        Outcome outcome = Outcome.IGNORED;

        for (final AssemblyErrorHandler aeh : errorHandlers.keySet()) {
            try {
                if (isOneWay) {
                    outcome = aeh.handleOneWayFailure(mf);
                } else {
                    outcome = aeh.handleTwoWayFailure(mf);
                }
                // The first ERROR_HANDLED stops the loop, so later handlers are never called.
                if (outcome.equals(Outcome.ERROR_HANDLED)) {
                    break;
                }
            } catch (final ServiceRuntimeException srx) {
                // Report the wrapped cause when there is one, so the message carries the plugin's
                // own exception rather than the wrapper's.
                Throwable cause = srx.getCause();
                if (cause == null) {
                    cause = srx;
                }
                // The hint registered with this handler goes into the failure to identify which
                // plugin broke. Any plugin exception ends the whole run.
                final String hint = errorHandlers.get(aeh);
                throw new PluginInvocationFailure(hint, DaScaMessages.getString("ASSEMBLYERRORHANDLER_PLUGIN"), //$NON-NLS-1$
                        DaScaMessages.getString("ASSEMBLYERRORHANDLER_PLUGIN_FAILURE", cause.getMessage()), //$NON-NLS-1$
                        cause);
            } catch (final RuntimeException rx) {
                final String hint = errorHandlers.get(aeh);
                throw new PluginInvocationFailure(hint, DaScaMessages.getString("ASSEMBLYERRORHANDLER_PLUGIN"), //$NON-NLS-1$
                        DaScaMessages.getString("ASSEMBLYERRORHANDLER_PLUGIN_FAILURE", rx.getMessage()), //$NON-NLS-1$
                        rx);
            }
        }  // end loop over AssemblyErrorHandlers

        // Reached after every handler ran without one returning ERROR_HANDLED.
        if (!outcome.equals(Outcome.ERROR_HANDLED)) {
            LOG.log(Level.WARNING, "AssemblyErrorHandler plugin(s) did not handle failure."); //$NON-NLS-1$
        }

    }  // end runPlugins
}
