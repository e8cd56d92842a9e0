/*
 * Sends the request to the endpoint chosen earlier and records how the call went. It first builds
 * an InvocationSummaryImpl from the state's context ids and the endpoint's id, address and
 * response times. It then wraps that summary, the message, the interaction header, the context id
 * and the encoded version in a DynamicInvocation, and hands it to a ServiceInvoker picked from the
 * interaction header. Afterwards it stores the summary on the state. If the call produced no error
 * message, it queues a selection event; otherwise it runs the error handler plugins. Queued events
 * are then filtered and fired, and getNextStep decides whether response listeners run next.
 */
package com.ibm.ws.fabric.da.sca.assembler.impl;

import com.ibm.websphere.fabric.da.types.Duration;
import com.ibm.ws.fabric.da.api.SelectedEndpoint;
import com.ibm.ws.fabric.da.api.ValidAssemblySteps;
import com.ibm.ws.fabric.da.sca.assembler.AssemblyFacilities;
import com.ibm.ws.fabric.da.sca.events.DynamicSelectionEvent;
import com.ibm.ws.fabric.da.sca.invoke.DynamicInvocation;
import com.ibm.ws.fabric.da.sca.invoke.ServiceInvoker;
import com.ibm.ws.fabric.da.sca.invoke.ServiceInvokerFactory;
import com.ibm.ws.fabric.da.sca.stock.InvocationSummaryImpl;
import com.ibm.ws.sca.internal.container.util.ContainerUtil;
import com.ibm.wsspi.sca.headers.InteractionHeader;

import java.io.Serializable;
import java.util.logging.Level;

public class InvokeStep extends DynamicAssemblyStep {

  @Override
  void performStep(AssemblyFacilities facilities, final AssemblyState state) {
      
      Serializable invocationContextId = state.getInvocationContextId();
      
      SelectedEndpoint endpoint = state.getSelectedEndpoint();
      InvocationSummaryImpl summary = new InvocationSummaryImpl();
      summary.setContextId(state.getInvocationContextId());
      summary.setRootContextId(state.getRootContextId());
      summary.setEndpointId(endpoint.getEndpointId());
      summary.setAddress(endpoint.getAddress());
      // Both endpoint response times are wrapped as Duration objects before being set on the
      // summary, so the summary holds Duration values rather than the raw endpoint figures.
      Duration contract = new Duration(endpoint.getContractualResponseTime());
      Duration capability = new Duration(endpoint.getAdvertisedResponseTime()); 
      summary.setContractualResponseTime(contract);
      summary.setAdvertisedResponseTime(capability);
      
      // create and configure the invocation job
      DynamicInvocation invocationJob = new DynamicInvocation();
      invocationJob.setEndpoint(endpoint);
      invocationJob.setMessage(state.getMessage());
      invocationJob.setInteractionHeader(state.getInteractionHeader());
      invocationJob.setInvocationContext(invocationContextId);
      invocationJob.setInvocationSummary(summary);
      invocationJob.setEncodedVersion(state.getEncodedVersion());
      /*
       * Call the invoker to take further action.
       */
      ServiceInvoker invoker = ServiceInvokerFactory.create(state.getInteractionHeader());
      // The invoker receives the whole job, summary included. The error check below reads that
      // summary back from the job instead of relying on a return value.
      invoker.invokeService(invocationJob);
      
      if (getLogger().isLoggable(Level.FINE)) {
          getLogger().log(Level.FINE, "******* Summary = "+summary);
      }
      // The summary is stored before events fire so that later steps can read it from the state.
      // ResponseListenerStep, for example, copies state.getInvocationSummary() into the inbound
      // response it gives to listeners.
      state.setInvocationSummary(summary);
      
      if (invocationJob.getInvocationSummary().getErrorMessage() == null) {
          createDynamicSelectionEvent(state);
      } else {
          // Run the error handler plugins here rather than as a separate step.
          AssemblyErrorHandlerRunner.runPlugins(facilities, state);
      }
      
      // This runs on both branches, so either the queued selection event or whatever the error
      // handlers queued gets dispatched.
      filterAndFireEvents(facilities, state);
  }
      
  /**
   * Builds the success event from the state. Each id is converted to a String only when present,
   * so a missing parent or root id leaves that event field unset instead of causing a
   * NullPointerException.
   */
  private void createDynamicSelectionEvent(AssemblyState state) {
      DynamicSelectionEvent event = new DynamicSelectionEvent();
      event.setPropagatedPolicy(state.getSelectionPolicy());
      if (state.getSelectedEndpoint() != null) {
          event.setEndpointAddress(state.getSelectedEndpoint().getAddress());
          event.setEndpointId(state.getSelectedEndpoint().getEndpointId());
      }
      if (state.getInvocationContextId() != null) {
          event.setInvocationContextId(state.getInvocationContextId().toString());
      }
      if (state.getParentContextId() != null) {
          event.setParentContextId(state.getParentContextId().toString());
      }
      if (state.getRootContextId() != null) {
          event.setRootContextId(state.getRootContextId().toString());
      }
      event.setInvocationContext(state.getInvocationContext());
      state.addEventToQueue(event);
  }

  @Override
  ValidAssemblySteps getNextStep(AssemblyState state) {
    InteractionHeader header = state.getInteractionHeader();
    // An interaction type whose value is 3, or a one-way operation, skips the response listeners
    // and goes straight to the legacy event step. Every other interaction goes to
    // CALL_RESPONSE_LISTENERS.
    if (header.getInteractionType().getValue() == 3 ||
        (ContainerUtil.isOneWayInvoke(header.getOperationType()))) {
      return ValidAssemblySteps.FIRE_LEGACY_EVENT;
    }
    return ValidAssemblySteps.CALL_RESPONSE_LISTENERS;
  }
}
