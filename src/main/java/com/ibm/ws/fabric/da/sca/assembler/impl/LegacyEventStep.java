/*
 * Does no work of its own; it only moves the assembly sequence on to calling the event listeners.
 */
package com.ibm.ws.fabric.da.sca.assembler.impl;

import com.ibm.ws.fabric.da.api.ValidAssemblySteps;
import com.ibm.ws.fabric.da.sca.assembler.AssemblyFacilities;

class LegacyEventStep extends DynamicAssemblyStep {
  @Override
  void performStep(AssemblyFacilities facilities, AssemblyState state) {
    return;
  }
    
  @Override
  ValidAssemblySteps getNextStep(AssemblyState state) {
    return ValidAssemblySteps.CALL_EVENT_LISTENERS;
  }
}
