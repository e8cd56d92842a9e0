package com.ibm.ws.fabric.da.sca.assembler.impl;

import com.ibm.websphere.fabric.da.GuardResponse;
import com.ibm.websphere.fabric.da.context.Context;
import com.ibm.websphere.fabric.da.plugin.PolicyBasedGuard;
import com.ibm.websphere.sca.ServiceRuntimeException;
import com.ibm.ws.fabric.da.api.FailureReport;
import com.ibm.ws.fabric.da.api.ValidAssemblySteps;
import com.ibm.ws.fabric.da.sca.assembler.AssemblyFacilities;
import com.ibm.ws.fabric.da.sca.assembler.PluginInvocationFailure;
import com.ibm.ws.fabric.da.sca.g11n.DaScaMessages;
import com.ibm.ws.fabric.da.sca.stock.PendingRequestImpl;

import java.util.Iterator;
import java.util.Map;

/**
 * Hands the PendingRequest to the various PolicyBasedGuard plugins that might be out there, and gives them the opportunity
 * to inspect, accept, or ignore each pending request as they see fit.
 */
public class PolicyGuardStep extends DynamicAssemblyStep {

  /**
   * Asks each guard in turn to inspect one shared pending request. The first guard that returns
   * anything other than null or the continue response stops the loop and records a failure.
   */
  @Override
  @SuppressWarnings("unchecked")
  void performStep(AssemblyFacilities facilities, AssemblyState state) {
    Map<PolicyBasedGuard,String> guards = facilities.getPolicyBasedGuards();
    
    // With no guards, no pending request is prepared and no events are fired.
    if (guards.isEmpty()) {
      return;
    }
    
    PendingRequestImpl pendingRequest = preparePendingRequest(state);
    
    Iterator<PolicyBasedGuard> i = guards.keySet().iterator();
    while (i.hasNext()) {
      PolicyBasedGuard guard = i.next();
      try {
        GuardResponse response = guard.inspect(pendingRequest);
        if (null == response) {
          // Guard had nothing to say about this request.  Carry on working
        } else if (GuardResponse.getContinueResponse().equals(response)) {
          // Guard says that the state is OK.  Carry on working.
        } else {
          // Guard wants to reject this request for some reason.  set up a failure report,
          // then stop working.
          FailureReport report = new FailureReport();
          report.setAdminMessage(response.getAdminMessage());
          report.setEndUserMessage(response.getAdminMessage());
          // The failure report makes getNextStep route to ENDPOINT_NOT_FOUND. Guards after this
          // one are not consulted.
          state.setFailureReport(report);
          return;
        }
      }
      catch (ServiceRuntimeException srx) {
        //Catches any exceptions the handler may have wrapped with a ServiceRuntimeException
        Throwable cause = srx.getCause();
        // A ServiceRuntimeException without a cause is reported as itself.
        if (cause == null) cause = srx;
        String hint = (String)guards.get(guard);
        throw new PluginInvocationFailure(hint,
          DaScaMessages.getString("POLICYBASEDGUARD_PLUGIN"),
          DaScaMessages.getString("POLICYBASEDGUARD_PLUGIN_FAILURE",
          cause.getMessage()), cause);
      }	   	
      catch (RuntimeException rx) {
        //Catches any RuntimeExceptions the handler may have happened to throw
        String hint = (String)guards.get(guard);
        throw new PluginInvocationFailure(hint,
          DaScaMessages.getString("POLICYBASEDGUARD_PLUGIN"),
          DaScaMessages.getString("POLICYBASEDGUARD_PLUGIN_FAILURE",
          rx.getMessage()), rx);
      }
      finally {	
        // Runs after every guard, including one that rejects and one that throws, so queued events
        // are fired even when the step fails.
        filterAndFireEvents(facilities, state);
      }
    }
    //If coming out of the loop normally, it comes here
  }
  
  
  /**
   * The request is built once and shared by all guards.
   */
  private PendingRequestImpl preparePendingRequest(AssemblyState state) {
    PendingRequestImpl pendingRequest = new PendingRequestImpl();
    
    pendingRequest.setPortType(state.getPortType());
    pendingRequest.setOperationName(state.getOperationName());
    Context userContext = state.getInvocationContext();
    pendingRequest.setContext(userContext);
    pendingRequest.setMessageBody(messageBodyElementFrom(state));
    pendingRequest.setCompositePolicy(state.getSelectionPolicy());
    return pendingRequest;
  }
  
  @Override
  ValidAssemblySteps getNextStep(AssemblyState state) {
    if (state.hasFailure()) {
      return ValidAssemblySteps.ENDPOINT_NOT_FOUND;
    }
    return ValidAssemblySteps.FIND_CANDIDATES;
  }
}
