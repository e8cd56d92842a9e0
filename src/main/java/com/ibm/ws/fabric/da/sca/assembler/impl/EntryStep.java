/*
 * Starts an assembly by copying the component URI, port type, operation name and parent context id
 * out of the message into the state. It then asks the server to create the invocation context and
 * records what comes back. A context creation failure becomes a failure report rather than an
 * exception, so getNextStep can still route it. The next step depends on how far the server's
 * progress already got, from a ready endpoint down to needing context extraction.
 */
package com.ibm.ws.fabric.da.sca.assembler.impl;

import com.ibm.websphere.fabric.da.ContextException;
import com.ibm.ws.fabric.da.api.CreateContextJob;
import com.ibm.ws.fabric.da.api.FailureReport;
import com.ibm.ws.fabric.da.api.SelectionProgress;
import com.ibm.ws.fabric.da.api.ValidAssemblySteps;
import com.ibm.ws.fabric.da.sca.assembler.AssemblyFacilities;
import com.ibm.ws.fabric.da.sca.context.ContextImpl;
import com.ibm.ws.fabric.da.sca.context.DaContextManager;
import com.ibm.ws.fabric.da.sca.g11n.DaScaMessages;
import com.ibm.ws.fabric.da.sca.message.InternalMsg;
import com.ibm.ws.fabric.da.sca.util.ExceptionUtil;
import com.ibm.ws.ffdc.FFDCFilter;
import com.ibm.wsspi.sca.message.Message;

import java.io.Serializable;
import java.util.logging.Level;
import java.util.logging.Logger;

class EntryStep extends DynamicAssemblyStep {

    private static final String FABRIC_DA_EXECUTION_TRACE_FOR_ALL_DAs = "FabricDAExecutionTraceForAllDAs";

    @Override
    void performStep(final AssemblyFacilities facilities, final AssemblyState state) {
        final DaContextManager dcm = facilities.getContextManager();
        // Done before propagateInteractionInfo reads the manager's current context id as the
        // parent id.
        dcm.reloadCurrentContext(null);
        propagateInteractionInfo(state, dcm);

        final CreateContextJob job = prepareForEntry(state);
        Logger log = Logger.getLogger(FABRIC_DA_EXECUTION_TRACE_FOR_ALL_DAs);
        // Tracing is switched on when the shared trace logger is at FINEST or this request is in
        // debug mode; this step only ever turns it on.
        if (log.isLoggable(Level.FINEST) || state.isDebugMode()) {
            facilities.setEnableLogging(true);
        }
        job.setPluginSettings(facilities.getPluginSettings());
        try {
            SelectionProgress progress = facilities.getServer().uponEntry(job);
            state.recordProgress(progress);
            // When the server returned an invocation context id, this replaces any context stored
            // by recordProgress with one read through the server link.
            if (null != state.getInvocationContextId()) {
                // Extractors, mappings and listeners work on the context as read through the link.
                state.setInvocationContext(
                    new ContextImpl(state.getInvocationContextId(), facilities.getServerLink()));
            }
        } catch (ContextException e) {
            FFDCFilter.processException(e, EntryStep.class.getName(), ExceptionUtil.getCurrentLineNumber());
            getLogger().log(Level.SEVERE, DaScaMessages.getString("FAILED_CREATING_INVOCATION_CONTEXT"));
            // The exception message serves as both the admin and the end user text. Since no
            // progress was recorded, getNextStep routes to HANDLE_FAILURE unless an invocation
            // context id was already set.
            FailureReport report = new FailureReport();
            String failureMessage = e.getMessage();
            report.setAdminMessage(failureMessage);
            report.setEndUserMessage(failureMessage);
            state.setFailureReport(report);
            return;
        } finally {
            filterAndFireEvents(facilities, state);
        }
    }

    private CreateContextJob prepareForEntry(final AssemblyState state) {
        CreateContextJob job = new CreateContextJob();
        job.setComponentUri(state.getVersionlessComponentUri());
        job.setInterfaceName(state.getPortType());
        job.setParentContextId(state.getParentContextId());
        job.setOperationName(state.getOperationName());
        job.setExportName(state.getExportName());
        return job;
    }

    /**
     * Called by <code>performStep</code>: figures out if we even have the bare minimum of interaction state 
     * information in the state required to start doing business and if so moves that information into the state. 
     *   
     * @param state Place where we maintain state as we go through the whole interaction. 
     */
    private void propagateInteractionInfo(final AssemblyState state, final DaContextManager dcm) {
        Message message = state.getMessage();
        String componentUri = InternalMsg.getComponentUri(message);
        state.setComponentUri(componentUri);
        String portType = InternalMsg.getPortType(message);
        state.setPortType(portType);
        if (null == portType) {
            // Can't dispatch if the portType is null.
            FailureReport report = new FailureReport();
            String failureMessage = DaScaMessages.getString("DA_MUST_HAVE_WSDL_PORT_TYPE", componentUri); //$NON-NLS-1$ 
            report.setAdminMessage(failureMessage);
            report.setEndUserMessage(failureMessage);
            state.setFailureReport(report);
            // With a missing port type, the operation name and parent context id are left unset.
            return;
        }
        state.setOperationName(InternalMsg.getOperationName(message));
        Serializable parentContextId = dcm.getCurrentContextId();
        state.setParentContextId(parentContextId);
    }

    @Override
    ValidAssemblySteps getNextStep(final AssemblyState state) {
        if (state.hasFailure()) {
            if (state.getInvocationContextId() != null) {
                // a context has been set up for this request, so generate an event.
                return ValidAssemblySteps.ENDPOINT_NOT_FOUND;
            }
            return ValidAssemblySteps.HANDLE_FAILURE;
        } else if (state.hasSelectedEndpoint()) {
            return ValidAssemblySteps.INVOKE;
        } else if (state.hasCandidateList()) {
            return ValidAssemblySteps.FILTER_CANDIDATES;
        } else if (state.hasSelectionPolicy()) {
            return ValidAssemblySteps.POLICY_GUARD;
        } else {
            return ValidAssemblySteps.EXTRACT_CONTEXT;
        }
    }

}
