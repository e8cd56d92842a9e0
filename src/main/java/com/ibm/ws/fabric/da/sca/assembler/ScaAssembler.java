package com.ibm.ws.fabric.da.sca.assembler;

import com.ibm.wsspi.sca.message.Message;

/**
 * Finds the endpoint for one invocation of a dynamic assembly component and calls it.
 */
public interface ScaAssembler {

    /**
     * Assembles and invokes the request; the outcome (the endpoint's answer, or the failure) is
     * written into the same message.
     */
    void routeForward(Message message);
}
