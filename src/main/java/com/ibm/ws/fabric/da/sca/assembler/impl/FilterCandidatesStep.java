package com.ibm.ws.fabric.da.sca.assembler.impl;

import com.ibm.websphere.fabric.da.CandidateList;
import com.ibm.websphere.fabric.da.plugin.EndpointFilter;
import com.ibm.websphere.sca.ServiceRuntimeException;
import com.ibm.ws.fabric.da.api.FailureReport;
import com.ibm.ws.fabric.da.api.ValidAssemblySteps;
import com.ibm.ws.fabric.da.sca.assembler.AssemblyFacilities;
import com.ibm.ws.fabric.da.sca.assembler.PluginInvocationFailure;
import com.ibm.ws.fabric.da.sca.events.NoEndpointForPolicyEvent;
import com.ibm.ws.fabric.da.sca.g11n.DaScaMessages;
import com.ibm.ws.fabric.da.sca.stock.CandidateItemImpl;

import java.util.Iterator;
import java.util.Map;

/**
 * Hands the Candidate List to the various filter plugins that might be out there, and gives them the opportunity
 * to reject, accept, or ignore each candidate as they see fit.
 */
class FilterCandidatesStep extends DynamicAssemblyStep {

  /**
   * Applies each registered filter in turn, feeding it the list returned by the previous one. The
   * map value for each filter is the hint reported if that filter throws.
   */
  @Override
  void performStep(AssemblyFacilities facilities, final AssemblyState state) {
    Map<EndpointFilter,String> filters = facilities.getEndpointFilters();
    
    // With no filters the candidate list stays as it is, no failure is recorded and no events are
    // fired.
    if (filters.isEmpty()) {
      return;
    }
    
    CandidateList lastFiltered = state.getEndpointCandidates();
    Iterator<EndpointFilter> i = filters.keySet().iterator();
    while (i.hasNext()) {
      EndpointFilter filter = i.next();
      try {
        CandidateList result = filter.filterCandidates(lastFiltered);
        // A null result keeps the previous list, so a filter can abstain without breaking the
        // chain.
        if (null != result) {
          lastFiltered = result;
        } //otherwise pretend it was rubber-stamped
      }
      catch (ServiceRuntimeException srx) {
        //Catches any exceptions the handler may have wrapped with a ServiceRuntimeException
        Throwable cause = srx.getCause();
        // A ServiceRuntimeException without a cause is reported as itself, so the failure message
        // is never built from a null cause.
        if (cause == null) cause = srx;
        String hint = (String)filters.get(filter);
        throw new PluginInvocationFailure(hint,
          DaScaMessages.getString("ENDPOINTFILTER_PLUGIN"),
          DaScaMessages.getString("ENDPOINTFILTER_PLUGIN_FAILURE",
          cause.getMessage()), cause);
      }
      catch (RuntimeException rx) {
        //Catches any RuntimeExceptions the handler may have happened to throw
        String hint = (String)filters.get(filter);
        throw new PluginInvocationFailure(hint,
          DaScaMessages.getString("ENDPOINTFILTER_PLUGIN"),
          DaScaMessages.getString("ENDPOINTFILTER_PLUGIN_FAILURE",
          rx.getMessage()), rx);
      }
    }
    // The filtered list is stored before the rejection check, so later steps see it even when
    // every candidate was rejected.
    state.setEndpointCandidates(lastFiltered);
    
    //Look through the returned candidate set to see if at least one endpoint wasn't rejected.
    if (!hasUnrejectedCandidate(lastFiltered)) { 
      // An empty list also counts as all rejected. The failure report set here makes getNextStep
      // route to ENDPOINT_NOT_FOUND.
      createNoEndpointForPolicyEvent(state);
      FailureReport report = new FailureReport();
      report.setAdminMessage("All endpoint candidates have been rejected.");
      report.setEndUserMessage("All endpoint candidates have been rejected.");
      state.setFailureReport(report);
    }
    filterAndFireEvents(facilities, state);
  }
  
  
  /**
   * Creates a NoEndpointForPolicyEvent object and puts it into the event queue in the AssemblyState object.
   * @param state
   */
  private void createNoEndpointForPolicyEvent(AssemblyState state) {
    NoEndpointForPolicyEvent event = new NoEndpointForPolicyEvent();  
 
    state.addEventToQueue(event);
  }     
   
  
  /**
   * Loops through list of candidates to see if at least one has not been rejected.
   * @return true if any of the candidates has not been rejected. False otherwise.
   */
  private boolean hasUnrejectedCandidate(CandidateList lastFiltered) {
    // Every candidate must be a CandidateItemImpl. Any other implementation returned by a filter
    // fails here with a ClassCastException.
    for (int i = 0; i < lastFiltered.getCandidateCount(); i++) {
      CandidateItemImpl item = (CandidateItemImpl) lastFiltered.getCandidate(i);
      if (!item.isRejected()) {
        return true;
      }
    }
    return false;
  }

  
  @Override
  ValidAssemblySteps getNextStep(AssemblyState state) {
      if (state.hasFailure()) {
          return ValidAssemblySteps.ENDPOINT_NOT_FOUND;
      }
      return ValidAssemblySteps.SELECT_ENDPOINT;
  }
}
