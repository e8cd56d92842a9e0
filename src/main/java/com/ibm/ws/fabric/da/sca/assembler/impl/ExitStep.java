/*
 * Reports the outcome of an invocation to the server as an ExitJob, but only when an invocation
 * context id exists. The job always carries the last step and the error message. Parent context
 * data and the selection and propagation policies are added only on success, and the invocation
 * summary only when logging is enabled. Whatever happens, context updates are then flushed and
 * queued events are fired, and no step is named after this one.
 */
package com.ibm.ws.fabric.da.sca.assembler.impl;

import com.ibm.websphere.fabric.da.ContextException;
import com.ibm.ws.fabric.da.api.ExitJob;
import com.ibm.ws.fabric.da.api.ValidAssemblySteps;
import com.ibm.ws.fabric.da.sca.assembler.AssemblyFacilities;
import com.ibm.ws.fabric.da.sca.g11n.DaScaMessages;
import com.ibm.wsspi.sca.headers.InteractionHeader;
import com.ibm.wsspi.sca.headers.InteractionType;
import com.ibm.wsspi.sca.message.Message;

import java.util.logging.Level;
import java.util.logging.Logger;

/** Notifies the environment of the outcome of invocation. */
class ExitStep extends DynamicAssemblyStep
{

    @Override
    void performStep(AssemblyFacilities facilities, AssemblyState state)
    {
        if (state.getInvocationContextId() != null)
            performExit( facilities, state);
    }

    private void performExit(AssemblyFacilities facilities,
            AssemblyState state)
    {
        try
        {
            ExitJob job = new ExitJob();
            job.setContextId(state.getInvocationContextId());
            
            //Mark the policy as used by the container if needed.
            filterEventsUsingPolicy(state);
            // This is read only after the filtering call above, which is where the policy-used
            // mark is set when needed.
            if (state.isPolicyUsedByContainer())
            {
                job.markPolicyUsedByContainer();
            }
            
            if (facilities.isEnableLogging()) 
            {
                job.setInvocationSummary( state.getInvocationSummary());
                Logger logger = getLogger();
                if ( logger.isLoggable(Level.FINE))
                {
                    logger.log(Level.FINE,"******* InvocationSummary " + state.getInvocationSummary());
                    if ( state.getInvocationSummary() != null)
                    {
                        logger.log(Level.FINE,"******* InvocationTime " + state.getInvocationSummary().getInvocationTime());
                    }
                }
            }
            if (state.isSuccessOnExit())
            {
                // The async flag is set only when the summary has no error message. It is true
                // just for an invoke-async-with-callback interaction, read from the message's
                // interaction header, which is cast without a null check and so must be present.
                if ( null == state.getInvocationSummary().getErrorMessage() )
                {
                    Message m = state.getMessage();
                    InteractionHeader h = (InteractionHeader) m.getHeader(InteractionHeader.HEADER_NAME);
                    InteractionType iType =  h.getInteractionType();
                    job.setAsync( InteractionType.INVOKE_ASYNC_WITH_CALLBACK_LITERAL == iType );
                }

                
                job.setParentContextId(state.getParentContextId());
                job.setParentContextUpdates(state.getParentContextUpdates());
                job.setSelectionPolicy(state.getSelectionPolicy());
                job.setPropagationPolicy(state.getSelectedEndpoint()
                        .getPropagatedPolicy());
            }
            job.setLastStep(state.getCurrentStep());
            job.setErrorMsg(state.getErrorMsg());

            facilities.getServer().uponExit(job);
        }
        catch ( ContextException e )
        {
            getLogger().log( Level.SEVERE, DaScaMessages.getString("FAILED_CLOSING_CONTEXT"), e); //$NON-NLS-1$
            // Returning here still runs the finally block, so a failed uponExit call does not stop
            // the flush or the firing of events.
            return;
        }
        finally
        {
            // Flush the updates to the context back to the server
            facilities.getContextManager().flushContextData(null);
            // Fire the CBE's if there is any
            fireEventsInList(facilities, state);
        }
    }

    @Override
    ValidAssemblySteps getNextStep(AssemblyState currentIteration)
    {
        // Returns null because no further step is named after exit.
        return null;
    }

}
